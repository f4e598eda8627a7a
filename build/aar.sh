#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources):
# unpacks every AAR dependency's classes onto the class path (main AARs into target/classes,
# test-only AARs into target/test-classes) and compiles the app's and the AARs' resources with
# Debian's aapt into R classes and target/resources.ap_ (which also carries src/main/assets).
set -euo pipefail
pkg="$1"; framework="$2"; t="$3"
cd "$(dirname "$0")/.."
mkdir -p "$t/classes" "$t/test-classes" "$t/aars" "$t/generated-sources/r"
main=$(cat "$t/aar-main.txt" 2>/dev/null || true)
test=$(cat "$t/aar-test.txt" 2>/dev/null || true)
res_args=(); extra=()
unpack() { # aar, classes destination
  local dir="$t/aars/$(echo "$1" | sed 's|.*/repository/||; s|/|_|g')"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$1" -d "$dir"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null
  done
  echo "$dir"
}
IFS=':' read -r -a mains <<< "$main"
for aar in "${mains[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$t/classes")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
IFS=':' read -r -a tests <<< "$test"
for aar in "${tests[@]}"; do
  [ -n "$aar" ] || continue
  case ":$main:" in *":$aar:"*) continue ;; esac
  unpack "$aar" "$t/test-classes" > /dev/null
done
extra_pkgs=$(IFS=':'; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$t/generated-sources/r" \
  --custom-package "$pkg" --extra-packages "$extra_pkgs" -F "$t/resources.ap_"
