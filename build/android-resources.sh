#!/bin/bash
# Unpacks the AAR (and apklib) dependencies that maven-dependency-plugin copied, puts their classes on the
# class path, and runs Debian's aapt to make R for the app and for each library package.
# Usage: build/android-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # unpack FILE CLASSES_DIR
    local name dir
    name=$(basename "$1"); name=${name%.*}
    dir="$target/aar/$name"
    if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        case "$name" in com.viewpagerindicator.*) continue ;; esac
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$2" || [ $? -eq 11 ]; }
    done
    return 0
}
for f in "$target"/aar-files/main/*; do unpack "$f" "$target/classes"; done
for f in "$target"/aar-files/test/*; do
    [ -e "$f" ] && [ ! -e "$target/aar-files/main/$(basename "$f")" ] && unpack "$f" "$target/test-classes"
done

# viewpagerindicator ships as sources; android-all makes this member protected in LinearLayout
vpi="$target/aar/com.viewpagerindicator.library/src/com/viewpagerindicator/IcsLinearLayout.java"
[ -f "$vpi" ] && sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$vpi"

res=(-S src/main/res)
packages=()
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    if [ -f "$dir/AndroidManifest.xml" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$p" ] && packages+=("$p")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
    "${res[@]}" "${assets[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
