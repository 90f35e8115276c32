#!/usr/bin/env bash
# Build step, run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the
# AARs that copy-dependencies left in target/aar (main ones into target/classes, test ones into
# target/test-classes), links the app's resources and every AAR's with Debian's aapt, writes R for the
# app and each AAR's package, and writes the test config through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aar
stamp=$target/aapt.stamp
framework=/usr/share/android-framework-res/framework-res.apk

# Skipped while the AARs are the same and no resource is newer than the last run.
inputs=$(ls "$aars"/main "$aars"/test; cat "$0")
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] &&
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$stamp" | head -1)" ]; then
  exit 0
fi

res_dirs=()
packages=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$aars/$kind"/*.aar; do
    dir=$aars/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" '*.class' -d "$classes"
    done
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done

mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I "$framework" -J $target/generated-sources/r -F $target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p $target/test-classes/com/android/tools
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.renrotro.deviceinfo
PROPS
echo "$inputs" > "$stamp"
