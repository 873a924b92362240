package com.ixtazo.twipe_sdk.exposed.config;

import android.content.Context;

import com.ixtazo.twipe_sdk.exposed.constants.PageDisplayMode;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

/**
 * Configuration for the Twipe Reader
 */
public final class ReplicaReaderConfiguration {

    /**
     * Defines the minimum number of days to keep expired publications
     */
    public static final int MIN_ARCHIVE_DAYS = 0;

    /**
     * Defines the maximum number of days to keep expired publications
     */
    public static final int MAX_ARCHIVE_DAYS = 30;

    /**
     * Defines the maximum number of days to keep expired publications
     */
    private final int validArchiveDays;

    /**
     * The type of page display, Single page or Double page
     */
    private final PageDisplayMode pageDisplayMode;

    /**
     * The fields are assigned before the range check, but a value outside the range throws, so no
     * instance is ever returned with it.
     */
    private ReplicaReaderConfiguration(int validArchiveDays, PageDisplayMode pageDisplayMode) {
        this.validArchiveDays = validArchiveDays;
        this.pageDisplayMode = pageDisplayMode;

        // Both bounds are inclusive: 0 and 30 are accepted, while -1 and 31 throw
        // IllegalArgumentException.
        if (validArchiveDays < MIN_ARCHIVE_DAYS || validArchiveDays > MAX_ARCHIVE_DAYS) {
            throw new IllegalArgumentException("Invalid archive days value: " + validArchiveDays + ". Expected between " + MIN_ARCHIVE_DAYS + "-" + MAX_ARCHIVE_DAYS);
        }
    }

    /**
     * @return The value set on Builder#validArchiveDays
     */
    public int getValidArchiveDays() {
        return validArchiveDays;
    }

    /**
     * @return The value set on Builder#pageDisplayMode
     */
    public final PageDisplayMode getPageDisplayMode() {
        return this.pageDisplayMode;
    }

    public static final class Builder {

        /**
         * Boxed so that "not set" (null) can be told apart from an explicit 0.
         */
        private Integer validArchiveDays;

        private PageDisplayMode pageDisplayMode;

        /**
         * Defines the maximum number of days to keep expired publications
         */
        public final Builder validArchiveDays(Integer validArchiveDays) {
            this.validArchiveDays = validArchiveDays;
            return this;
        }

        /**
         * Defines the type of page display, Single page or Double page
         */
        public final Builder pageDisplayMode(PageDisplayMode pageDisplayMode) {
            this.pageDisplayMode = pageDisplayMode;
            return this;
        }

        /**
         * Builds the {@link ReplicaReaderConfiguration}
         *
         * @param context Used to read and store the configuration in SharedPreferences. May be
         *                null, in which case values that were not set use their defaults.
         */
        public final ReplicaReaderConfiguration build(Context context) {


            // The resolved value is written back into the builder, so calling build() again reuses
            // it instead of reading preferences again.
            if (validArchiveDays == null) {
                if (context == null) {
                    // Without a context, an unset value falls back to MAX_ARCHIVE_DAYS (30).
                    this.validArchiveDays = MAX_ARCHIVE_DAYS;
                } else {
                    this.validArchiveDays = TWPreferencesHelper.getValidArchiveDays(context);
                }
            } else {
                // An out-of-range value is refused below and is not stored.
                if (context != null && validArchiveDays >= MIN_ARCHIVE_DAYS && validArchiveDays <= MAX_ARCHIVE_DAYS) {
                    TWPreferencesHelper.saveValidArchiveDays(context, validArchiveDays);
                }
            }

            if (pageDisplayMode == null) {
                if (context == null) {
                    // Without a context, an unset display mode defaults to single page.
                    this.pageDisplayMode = PageDisplayMode.SINGLE_PAGE;
                } else {
                    this.pageDisplayMode = TWPreferencesHelper.getPageDisplayMode(context);
                }
            } else {
                if (context != null) {
                    TWPreferencesHelper.savePageDisplayMode(context, pageDisplayMode);
                }
            }

            return new ReplicaReaderConfiguration(validArchiveDays, pageDisplayMode);
        }
    }
}
