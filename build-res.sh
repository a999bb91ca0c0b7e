#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs copied to target/aars and target/test-aars,
# runs Debian's aapt over the app's and the AARs' resources (R classes and the resources apk),
# and writes the test config Robolectric reads.
set -euo pipefail
root=$PWD
t=$root/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S "$root/src/main/res")
pkgs=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [[ -f $j ]] && (cd "$t/classes" && jar xf "$j")
    done
    [[ -d $d/res ]] || continue
    # aapt 1 reads neither aapt2's <id name=".."/> nor the API 31 attribute android:lStar.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$t"/test-aars/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    (cd "$t/test-classes" && jar xf "$d/classes.jar")
done

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=soldazo.game.molpharpath
EOF
