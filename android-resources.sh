#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied to TARGET/aars, puts
# their classes on the class path, makes R for the app and every AAR with aapt, and tells
# Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")"
target=$1
overlays=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
        overlays+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.mivorio.dev743291.app864706
EOF
