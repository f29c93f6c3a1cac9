# $1: the AARs (path list). Puts their classes in target/classes, runs aapt on their res.
n=0 S= P=
rm -rf target/aar; mkdir -p target/aar target/classes target/r
for a in $(echo "$1" | tr : ' '); do
  n=$((n+1)) d=target/aar/$n
  unzip -qo "$a" -d $d && unzip -qo $d/classes.jar -d target/classes
  [ "$(ls $d/res 2>/dev/null)" ] && S="$S -S $d/res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r --extra-packages ${P#:} -F target/app.ap_
