#!/usr/bin/env bash
# Puts the AAR dependencies on the class paths and compiles the app's resources with aapt.
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has written
# target/aars-main.txt and target/aars-test.txt (':'-separated AAR paths).
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
REPO="${HOME}/.m2/repository/"

# unpack <list file> <scope> <class dir>: unzip each AAR and its jars, only when the list changed
unpack() {
    local list="$1" scope="$2" classes="$3"
    if [ -f "$T/aars/$scope.done" ] && cmp -s "$list" "$T/aars/$scope.done"; then return; fi
    rm -rf "$T/aars/$scope" "$classes"
    mkdir -p "$T/aars/$scope" "$classes"
    (tr ':' '\n' < "$list"; echo) | while read -r aar; do
        [ -n "$aar" ] || continue
        local rel="${aar#"$REPO"}"
        local dir="$T/aars/$scope/$(dirname "$rel")"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
        done
    done
    cp "$list" "$T/aars/$scope.done"
}
unpack "$T/aars-main.txt" main "$T/classes"
unpack "$T/aars-test.txt" test "$T/test-classes"

# aapt: the app's resources over the AARs' resources, R for the app and for each AAR package
res_args=()
packages=()
while read -r aar; do
    [ -n "$aar" ] || continue
    dir="$T/aars/main/$(dirname "${aar#"$REPO"}")"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < <(tr ':' '\n' < "$T/aars-main.txt"; echo)
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
