package unnamed

/** Inside or outside a date or time range. */
enum class RangeMode(val nameKey: String) { IN("in"), OUT("out") }

/** Whether any or all of a user filter's values must hold. */
enum class UserStatusMode(val nameKey: String) { ANY("any"), ALL("all") }

/** The user filters' mode, read by its name key. */
typealias UserMode = UserStatusMode

/** Whether any or all of a filter's consent categories must be accepted. */
enum class ConsentCategoryMode(val nameKey: String) { ANY("any"), ALL("all") }

enum class DeviceType(val nameKey: String) { PHONE("phone"), TABLET("tablet") }

enum class AlertType { SUCCESS, INFO, ERROR, WARNING }
