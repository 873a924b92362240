#!/usr/bin/env bash
# Compiles the Android resources of the app and of its AARs with aapt: R.java for the app's package, for
# the project's other R packages and for every AAR, the resource package that Robolectric loads, and
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target; aars=$out/aar; gen=$out/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$gen" "$aars" && mkdir -p "$gen" "$aars" "$out/classes/com/android/tools"
for aar in "$out"/aars/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
  # the Kotlin module files, by which the Kotlin compiler finds the AARs' top-level functions (bundleOf)
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$out/classes" || true; }
  # aapt reads the AARs' resources once they are in its older forms: ids in long form, ids declared where
  # they are first named, and framework attributes without a format of their own
  [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -exec sed -i -e 's|<id name=|<item type="id" name=|g' \
    -e 's|"@id/|"@+id/|g' -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
done
res_args=(-S src/main/res); pkgs=(com.ixtazo.twipe_sdk com.zaltalix)
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" "${assets[@]}" -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$out/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
PROPS
# The Java folders that come into the build whole (pom java-sources) are laid under one root in their package
# structure, where the Kotlin compiler finds their classes.
mkdir -p "$out/java-src/com"
for pkg in ixtazo cyberia; do ln -sfn "$(pwd)/src/main/java/com/$pkg" "$out/java-src/com/$pkg"; done
