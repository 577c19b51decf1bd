#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class path, res into aapt)
# and makes R (the app's and each library's package) and target/resources.ap_ with Debian's aapt.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
gen=$target/generated-sources/r
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"
res_args=()
pkgs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  case $name in
    androidx.test*) out=$target/test-classes ;;
    *) out=$target/classes ;;
  esac
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' >/dev/null 2>&1 || true
    done
    touch "$dir/.unpacked"
  fi
  [ "$out" = "$target/classes" ] || continue
  # Old support-library AARs that Fresco needs: classes only, their res clash with androidx.
  case $name in com.android.support*) continue ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.valdabex' | paste -sd: -)
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$top/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"
