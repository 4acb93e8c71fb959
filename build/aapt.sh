#!/bin/bash
# Unpacks the AARs that Maven copied, then links the app's resources with each AAR's (unpacked under target/aar) through Debian's aapt,
# writes R for the app and the libraries' R packages, and tells Robolectric where the result is.
set -e
cd "$(dirname "$0")/.."
FRAMEWORK="${1:-/usr/share/android-framework-res/framework-res.apk}"
T=target
# unpack each AAR once; its classes.jar goes into target/classes
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  [ -f "$T/aar/$n/AndroidManifest.xml" ] && continue
  mkdir -p "$T/aar/$n" "$T/classes" && (cd "$T/aar/$n" && jar xf "$OLDPWD/$f")
  [ -f "$T/aar/$n/classes.jar" ] && (cd "$T/classes" && jar xf "$OLDPWD/$T/aar/$n/classes.jar" && rm -rf META-INF)
done
RES=(-S src/main/res)
PKGS=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=dornera.com.environmentcloudcontrol
P
