#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# has written the paths of all resolved AARs to target/aars.txt.
#  1. unzips each AAR to target/aar/, its classes.jar (and libs/*.jar) into target/classes
#  2. aapt: R.java for the app + every library package, and the resources apk
#  3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
T=$ROOT/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$ROOT/src/main/AndroidManifest.xml

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res_args=(-S "$ROOT/src/main/res")   # first -S wins: app resources override libraries
extra=()
IFS=: read -r -a aars < "$T/aars.txt" || true   # no trailing newline -> read returns 1
i=0
for aar in "${aars[@]}"; do
  i=$((i + 1))
  d=$T/aar/$(printf %02d $i)-$(basename "$aar" .aar)
  # 1. unzip the AAR; its classes -> output dir (on kotlinc's, javac's and surefire's class path)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  # aapt2-only shorthand <id name="x"/> (lifecycle, savedstate) -> aapt1's <item type="id" name="x"/>
  find "$d" -path '*/res/values*' -name '*.xml' -exec \
    sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
  # 2. library resources, and an R class for every library that has symbols
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    extra+=("$(pkg_of "$d/AndroidManifest.xml")")
  fi
done

assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")   # packed into the apk

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" \
  "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

# 3. Robolectric (binary resources) reads this from the test class path. 4.18.1 reads exactly
#    these three keys; assets are served from the apk (aapt -A), android_merged_assets is ignored.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$(pkg_of "$MANIFEST")
EOF
