#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar and target/aar-test, puts their classes on
# the class folders, and builds the app's resources with Debian's aapt: R classes for the app and
# every library package, and target/resources.ap_ (assets included) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes test-classes/com/android/tools generated-sources/r
for kind in aar aar-test; do
  out=classes; [ "$kind" = aar-test ] && out=test-classes
  for f in "$kind"/*.aar; do
    d="unpacked/$(basename "$f" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  done
done
# aapt v1 rejects format on a redefined android: attribute
sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' unpacked/constraintlayout-*/res/values/values.xml
res=() pkgs=()
for f in aar/*.aar; do
  d="unpacked/$(basename "$f" .aar)"
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F resources.ap_
javac -nowarn -d classes $(find generated-sources/r -name R.java)
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.obsavik.codingcubroidv2
PROPS
