#!/usr/bin/env bash
# Unpacks the AndroidX/Material AARs (classes onto target/classes) and makes R with aapt v1.
# Arguments: project dir, build dir, framework-res.apk
set -e
base=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/generated-sources/r"
resdirs=(); packages=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' > /dev/null 2>&1 || true
        # aapt v1 rejects a format on android: attrs inside styleables
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} + 2>/dev/null || true
    fi
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${resdirs[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
