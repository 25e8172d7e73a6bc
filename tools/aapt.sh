#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   aapt.sh BASEDIR BUILDDIR PACKAGE FRAMEWORK_RES LOCAL_REPO [EXTRA_PACKAGES (:-separated)]
# Inputs : BUILDDIR/aars/main.list, BUILDDIR/aars/test.list (written by dependency:build-classpath,
#          ':'-separated paths of the resolved .aar files, in Maven's dependency order)
# Outputs: BUILDDIR/aars/<group>_<artifact-version>/   unpacked AARs
#          BUILDDIR/classes, BUILDDIR/test-classes      AAR classes.jar (+ libs/*.jar) contents
#          BUILDDIR/generated-sources/aapt               R.java for PACKAGE and for every library package
#          BUILDDIR/resources.ap_                        compiled resources + manifest, loaded by Robolectric
set -euo pipefail
base=$1 out=$2 pkg=$3 fw=$4 repo=$5 own_extra=${6:-}
aars=$out/aars
gen=$out/generated-sources/aapt

command -v aapt >/dev/null || { echo "aapt.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$fw" ] || { echo "aapt.sh: $fw not found (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$aars" "$gen" "$out/classes" "$out/test-classes"
res_args=()
extra_pkgs=()
[ -n "$own_extra" ] && extra_pkgs+=(${own_extra//:/ })

# unpack LIST CLASSES_DIR COLLECT_RES(yes|no)
unpack() {
  local list=$1 classes=$2 collect=$3 aar rel name dir j p
  [ -s "$list" ] || return 0
  for aar in $(tr ':' ' ' < "$list"); do
    rel=${aar#"$repo"/}                                   # g/r/o/u/p/artifact/version/artifact-version.aar
    name=$(dirname "$(dirname "$(dirname "$rel")")" | tr / .)_$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      # AARs are made for aapt2; rewrite the aapt2-only forms that aapt (v1) rejects:
      #  - a format on a framework attr inside <declare-styleable> (<attr format="float" name="android:alpha"/>:
      #    "Attribute android:alpha has already been defined")
      #  - <id name="x"/> ("Found tag id where item is expected") -> <item type="id" name="x"/>
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's/<attr format="[^"]*" name="android:([^"]*)"/<attr name="android:\1"/g' \
          -e 's/<attr name="android:([^"]*)" format="[^"]*"/<attr name="android:\1"/g' \
          -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        # aapt2 resolves @id/x declared later in the file (@+id/x); aapt (v1) needs @+id on first use
        find "$dir/res" -name '*.xml' -not -path '*/values*/*' -exec sed -i -E 's/"@id\//"@+id\//g' {} +
      fi
      touch "$dir/.unpacked"
    fi
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$classes" && jar xf "$j"); fi
    done
    if [ "$collect" = yes ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
      if [ -s "$dir/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
        if [ -n "$p" ] && [ "$p" != "$pkg" ]; then extra_pkgs+=("$p"); fi
      fi
    fi
  done
}

unpack "$aars/main.list" "$out/classes" yes
unpack "$aars/test.list" "$out/test-classes" no
rm -f "$out/classes/META-INF/MANIFEST.MF" "$out/test-classes/META-INF/MANIFEST.MF"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=()
if [ ${#extra_pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${extra_pkgs[@]}" | awk '!seen[$0]++' | paste -sd:)")
fi

rm -rf "$gen" && mkdir -p "$gen"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$fw" \
  -J "$gen" \
  -F "$out/resources.ap_" \
  "${extra[@]}"
