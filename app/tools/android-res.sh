#!/usr/bin/env bash
# Runs Debian's aapt over the app's and the AARs' resources: R for the app's packages, the resources apk and
# Robolectric's test_config.properties.
set -euo pipefail
shopt -s nullglob
app="$1"
root="$app/.."
target="$app/target"
manifest="$root/src/main/AndroidManifest.xml"
package=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
res_args=(-S "$root/src/main/res")
extra="app.res:x4:ui:resources"
main_cp=$(cat "$target/cp-main.txt")
IFS=: read -ra entries <<< "$(cat "$target/cp-test.txt")"
mkdir -p "$target/aars" "$target/test-classes"
for entry in "${entries[@]}"; do
  case "$entry" in *.aar) ;; *) continue ;; esac
  dir="$target/aars/$(basename "$entry" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$entry" -d "$dir"; }
  if [[ ":$main_cp:" == *":$entry:"* ]]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then extra="$extra:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"; fi
  elif [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath "$manifest")
android_resource_apk=$(realpath "$target/resources.ap_")
android_custom_package=$package
PROPS
