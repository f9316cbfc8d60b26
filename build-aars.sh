#!/bin/bash
# Runs at generate-sources (pom.xml): puts the classes of the AARs that maven-dependency-plugin
# copied to target/aars on the class path (target/classes, test AARs in target/test-classes), then
# has aapt build R for the app and every AAR package and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() {  # $1: folder of AARs, $2: class output folder
    for aar in "$T/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$T/aars/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        mkdir -p "$2"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        echo "$dir" >> "$T/aars/$1.list"
    done
}
rm -f "$T/aars/main.list" "$T/aars/test.list"
unpack main "$T/classes"
unpack test "$T/test-classes"

# AndroidX resources clash with the support library's in aapt: their classes stay, their res not.
res_args=()
packages=()
while read -r dir; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    case "$(basename "$dir")" in androidx.*) continue;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done < "$T/aars/main.list"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$extra"
