#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in the generate-sources phase
# (after maven-dependency-plugin copied the AAR files to TARGET/aars/{main,test}).
#
#   tools/android-res.sh TARGET_DIR FRAMEWORK_RES_APK
#
# 1. unpacks each AAR and puts its classes (classes.jar, libs/*.jar) into TARGET/classes
#    (test-only AARs into TARGET/test-classes), so kotlinc, javac and surefire all see them;
# 2. copies each AAR's res/ to TARGET/aar-res/NAME, made readable by Debian's aapt (API 29);
# 3. runs aapt: app res first, then the AAR res as overlays; R.java for the app package and
#    for every AAR package (an AAR's classes.jar holds no R class); resource apk for Robolectric;
# 4. compiles the R classes into TARGET/classes.
set -euo pipefail
shopt -s nullglob
T=$1
FW=$2
MANIFEST=src/main/AndroidManifest.xml
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
unzip_to() { unzip -qqo "$1" -d "$2" 2>/dev/null || [ $? -le 1 ]; }   # exit 1: a warning (empty jar)

rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# --- 1. AAR classes ----------------------------------------------------------------------
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in "$T"/aars/$scope/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$scope/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip_to "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip_to "$j" "$out"; fi
    done
  done
done

# --- 2. AAR resources, made readable by aapt 29 -------------------------------------------
# Framework attributes that aapt's framework-res.apk (API 29) knows.
known=$T/aar-res/framework-attrs.txt
aapt dump resources "$FW" | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' \
  | sort -u > "$known"

# the library module keeps its own R class (com.obteria.com.vanek_core.R), made from the same resources
S_ARGS=() EXTRA_PKGS=(com.obteria.com.vanek_core)
for d in "$T"/aar/main/*/; do
  name=$(basename "$d")
  # R class for every AAR package that has resources (R.txt not empty)
  if [ -s "$d/R.txt" ]; then EXTRA_PKGS+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
  [ -d "$d/res" ] || continue
  dst=$T/aar-res/$name
  mkdir -p "$dst"
  for sub in "$d"/res/*/; do
    q=$(basename "$sub")
    # (a) folders for API 30+ (values-v31 dynamic colours ...): aapt 29 lacks their framework refs
    if [[ $q =~ -v([0-9]+)$ ]] && (( BASH_REMATCH[1] > 29 )); then
      echo "[android-res] dropped $name/res/$q"; continue
    fi
    cp -r "$sub" "$dst/"
  done
  # (b) <macro> (AGP 7.1+, material 1.9.0): aapt 29 does not know it; inline each @macro/NAME
  macros=$(find "$dst" -path '*/values/*.xml' -exec cat {} + | sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([<" ]\\)|\2\\1|g#p')
  if [ -n "$macros" ]; then
    echo "[android-res] $name: inlined $(echo "$macros" | wc -l) <macro> values"
    echo "$macros" > "$T/aar-res/$name.macros.sed"
    find "$dst" -name '*.xml' -exec sed -i -f "$T/aar-res/$name.macros.sed" -e '/<macro name=/d' {} +
  fi
done

# (c) framework attributes newer than API 29 (android:lStar ...):
#     <attr name="android:X"/> in a declare-styleable becomes our own attr "android_X", so the
#     R field (Styleable_android_X) that the library's classes read still exists;
#     <item name="android:X"> lines and android:X="..." attributes are dropped.
unknown=$(grep -rhoE '(name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=")' "$T"/aar-res --include='*.xml' \
  | sed -E 's/name="android:([A-Za-z0-9_]+)"/\1/; s/android:([A-Za-z0-9_]+)="/\1/' | sort -u | comm -23 - "$known")
compat=$T/aar-res/zz-compat/values
mkdir -p "$compat"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for a in $unknown; do echo "  <attr name=\"android_$a\"/>"; done
  echo '</resources>'
} > "$compat/compat-attrs.xml"
for a in $unknown; do
  echo "[android-res] framework attribute android:$a is newer than API 29: replaced/dropped"
  grep -rlE "android:$a\\b" "$T"/aar-res --include='*.xml' | xargs -r sed -i -E \
    -e "s#<attr name=\"android:$a\"( format=\"[^\"]*\")? */>#<attr name=\"android_$a\"/>#" \
    -e "/<item name=\"android:$a\">/d" \
    -e "s# android:$a=\"[^\"]*\"##g"
done

# (d) aapt2-only short forms in values files:
#     <id name="X"/> -> <item name="X" type="id"/>;
#     a format="..." on a framework attribute (<attr format="dimension" name="android:translationX"/>,
#     constraintlayout 2.1.4) -> dropped: aapt 29 says "has already been defined";
#     <dimen name="X">30%</dimen> (material 1.9.0) -> <item type="dimen" format="fraction">.
find "$T"/aar-res -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)" */>#<item name="\1" type="id"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#' \
  -e 's#<attr name="android:([A-Za-z0-9_]+)" format="[^"]*"#<attr name="android:\1"#' \
  -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' {} +

# (e) forward references "@id/X" to an id declared later in the same layout (aapt 29 cannot
#     resolve them; aapt2 can): written as "@+id/X", which declares-or-references.
find "$T"/aar-res -name '*.xml' ! -path '*/values*/*' -exec sed -i -E 's#"@id/([A-Za-z0-9_.]+)"#"@+id/\1"#g' {} +

for d in "$T"/aar-res/*/; do S_ARGS+=(-S "$d"); done

# --- 3. aapt ---------------------------------------------------------------------------
IFS=: EXTRA="${EXTRA_PKGS[*]}"; unset IFS
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FW" \
  -S src/main/res "${S_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/app-resources.ap_"

# --- 4. R classes --------------------------------------------------------------------------
find "$T/generated-sources/r" -name R.java > "$T/aar-res/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/aar-res/r-sources.txt"
echo "[android-res] $(wc -l < "$T/aar-res/r-sources.txt") R classes, $(ls "$T"/aar/main | wc -l) AARs, apk $T/app-resources.ap_"
