#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/deps,
# puts their classes on the class path (target/classes), and has aapt write R for the app and
# every library, with the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r target/assets
res=(-S src/main/res)
packages=()
for aar in target/deps/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
        done
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." target/assets/
    # androidx resources (for the country picker) clash with the support library's, which hold the
    # same names: their R classes are written from those.
    [[ $name != androidx.* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
cp -r src/main/assets/. target/assets/
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$extra" -A target/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/target/assets
android_custom_package=ae.galvotro.app
PROPS
