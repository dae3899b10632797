#!/usr/bin/env bash
# Build step between the copying of the AARs and javac (see README): one aapt call makes R for the app
# and every library package and the resources apk; the libraries' classes go to target/classes;
# Robolectric is told where the apk and the manifest are.
set -euo pipefail
framework_res=$1
root=$(pwd)
aars=$root/target/aars
gen=$root/target/generated-sources/r
mkdir -p "$gen" "$root/target/classes" "$root/target/test-classes/com/android/tools"

res_args=()
packages=()
for file in "$aars"/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ]; then
    mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  fi
  # aapt 1 does not know the <id name="x"/> tag of newer libraries.
  if [ -d "$aar/res/values" ]; then
    sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$aar"/res/values*/*.xml
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
  if [ -f "$aar/classes.jar" ]; then
    (cd "$root/target/classes" && jar xf "$aar/classes.jar")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework_res" -J "$gen" --extra-packages "$extra" -F "$root/target/resources.ap_"

cat > "$root/target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
PROPS
