#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the classes of every AAR on the class path,
# compiles and links all resources with Debian's aapt2 so that the committed R classes keep their
# ids, and tells Robolectric where the manifest and the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/res"

unpack() {  # unpack <aar> <classes dir>
    local aar=$1 into=$2 dir=$T/res/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$into"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$into"; done
    return 0
}

libs=() packages=()
for aar in "$T"/aars/*.aar; do
    unpack "$aar" "$T/classes"
    dir=$T/res/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$dir.zip"
        libs+=(-R "$dir.zip")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ "$pkg" != androidx.recyclerview ] && packages+=("$pkg")
    fi
done
for aar in "$T"/test-aars/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# Stable ids from the committed R classes: one "package:type/name = 0x..." line per resource.
for r in src/main/java/com/example/eblk/R.java src/main/java/androidx/recyclerview/R.java; do
    awk '/static final class/ { type = $5 }
         type != "styleable" && /public static int [A-Za-z0-9_]+ = [0-9]+;/ {
             name = $4; if (type == "style") gsub("_", ".", name)
             sub(";", "", $6); printf "com.example.eblk:%s/%s = 0x%x\n", type, name, $6 }' "$r"
done > "$T/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$T/res/app.zip"
extra=$(IFS=:; echo "${packages[*]:1}")
aapt2 link -o "$T/resources.ap_" --manifest src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    --auto-add-overlay --stable-ids "$T/stable-ids.txt" --java "$T/generated-sources/r" \
    --custom-package "${packages[0]}" --extra-packages "$extra" \
    "${libs[@]}" -R "$T/res/app.zip"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.eblk
EOF
