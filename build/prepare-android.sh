#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, runs Debian's aapt over the app's and the libraries'
# resources (R.java for every package and a resource APK) and writes Robolectric's config.
# Called by Maven in generate-sources with the build directory as its argument.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
classes=$target/classes
rdir=$target/generated-sources/r
config=$target/robolectric-config/com/android/tools
apk=$target/resources.ap_
stamp=$target/aars.done
mkdir -p "$aars" "$classes" "$rdir" "$config"

if [ ! -f "$stamp" ] || [ "$target/aars.txt" -nt "$stamp" ]; then
  tr ':' '\n' < "$target/aars.txt" | while read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    rm -rf "${aars:?}/$name"
    unzip -q -o "$aar" -d "$aars/$name"
    for jar in "$aars/$name/classes.jar" "$aars/$name"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  touch "$stamp"
fi

res_args=(-S "$root/src/main/res")
packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$rdir" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$apk"

cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.quanenia.user006test.timetracking
EOF
