#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin has
# copied every AAR and apklib of the build into target/aar-files/{main,test}.
#
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes (main scope)
#     or target/test-classes (test scope), so javac and Robolectric see them;
#     each apklib (Android-PullToRefresh) gives its Java sources to target/generated-sources/apklib;
#  2. runs Debian's aapt over the app's res/ plus the res/ of every main-scope AAR and apklib:
#       - R.java for the app package and, via --extra-packages, for each library package
#         (and app-local packages such as torvonor.iosdialog) -> target/generated-sources/r
#       - the compiled resource package target/resources.ap_ (resources.arsc + binary XML)
#  3. writes com/android/tools/test_config.properties into target/test-classes, which tells
#     Robolectric where the manifest, the res and the .ap_ are.
#
# usage: android-prepare.sh BASEDIR TARGETDIR APP_PACKAGE [EXTRA_PACKAGES(comma or colon separated)]
set -euo pipefail

base=$1
target=$2
app_pkg=$3
extra_app_pkgs=${4:-}

framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
app_res=$base/src/main/res
app_assets=$base/src/main/assets

die() { echo "android-prepare: $*" >&2; exit 1; }
# unpack a jar's entries, leaving out META-INF/
unjar() {
  local rc=0
  if unzip -Z1 "$1" | grep -q '^META-INF/'; then
    unzip -qqo "$1" -d "$2" -x 'META-INF/*' || rc=$?
  else
    unzip -qqo "$1" -d "$2" || rc=$?
  fi
  # 11 = nothing left to extract (a classes.jar that holds only META-INF/)
  [ "$rc" -eq 0 ] || [ "$rc" -eq 11 ] || die "unzip $1 failed ($rc)"
}
command -v aapt >/dev/null || die "aapt not found: apt-get install -y aapt android-framework-res"
command -v unzip >/dev/null || die "unzip not found: apt-get install -y unzip"
[ -f "$framework_res" ] || die "$framework_res missing: apt-get install -y android-framework-res"
[ -f "$manifest" ] || die "$manifest missing"

aars=$target/aars
gen=$target/generated-sources/r
apksrc=$target/generated-sources/apklib
rm -rf "$aars" "$gen" "$apksrc"
mkdir -p "$aars" "$gen" "$apksrc" "$target/classes" "$target/test-classes"

lib_res_args=()
lib_pkgs=()

for scope in main test; do
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  shopt -s nullglob
  for aar in "$target/aar-files/$scope"/*.aar "$target/aar-files/$scope"/*.apklib; do
    name=$(basename "$aar")
    dir=$aars/$scope/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unjar "$dir/classes.jar" "$dest"
    fi
    for jar in "$dir"/libs/*.jar; do
      unjar "$jar" "$dest"
    done
    # an apklib carries Java sources
    if [ -d "$dir/src" ]; then
      cp -r "$dir/src/." "$apksrc/"
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      [ -n "$pkg" ] || die "no package in $dir/AndroidManifest.xml"
      lib_res_args+=(-S "$dir/res")
      lib_pkgs+=("$pkg")
    fi
  done
  shopt -u nullglob
done

extra=$(printf '%s\n' "${lib_pkgs[@]}" $(echo "$extra_app_pkgs" | tr ',:' '  ') | sort -u | paste -sd: -)

assets_args=()
[ -d "$app_assets" ] && assets_args=(-A "$app_assets")

# -S order = priority: the app's res first (it overrides the libraries), then the libraries.
aapt package -f -m \
  --auto-add-overlay \
  -M "$manifest" \
  -I "$framework_res" \
  -S "$app_res" "${lib_res_args[@]}" \
  "${assets_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$target/resources.ap_"

cfg_dir=$target/test-classes/com/android/tools
mkdir -p "$cfg_dir"
{
  echo "android_merged_manifest=$manifest"
  echo "android_merged_resources=$app_res"
  echo "android_merged_assets=$app_assets"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=$app_pkg"
} > "$cfg_dir/test_config.properties"

echo "android-prepare: R for $app_pkg + ${extra//:/, }; resource package $target/resources.ap_"
