#!/usr/bin/env bash
# Android build step that Maven cannot do itself: unpacks the AARs that copy-dependencies left in
# target/aar (classes into the class paths), runs Debian's aapt over the app's and the AARs'
# resources to make R and target/resources.ap_, and writes the test_config.properties through which
# Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/androidx-test-classes"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=() packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -qo "$aar" -d "$dir"
    # androidx.test comes with Robolectric and belongs to the tests' class path alone.
    case $name in androidx.test*) out=$T/androidx-test-classes ;; *) out=$T/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.selmerel.mybikecare
EOF
