#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Maven puts no AAR on a class path and links no Android resources, so this script:
1. unzips the classes of each main AAR into target/classes and of each test-only AAR
   into target/test-classes;
2. readies the AARs' res folders for Debian's aapt (aapt1) and links them with
   src/main/res against framework-res.apk, writing R.java files and target/app.ap_;
3. swaps the type ids 0x01 (attr) and 0x04 of package 0x7f in the linked table, the
   compiled XML files and the R.java files, so that attrs sit at 0x7f04xxxx as
   src/main/java/androidx/cardview/R.java fixes them (aapt1 only puts attrs at 0x01);
4. writes the test_config.properties that tells Robolectric where the resources are.
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
T = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
OWN_R = 'androidx.cardview'  # its R.java is the project's own


def aars(folder):
    d = os.path.join(T, 'aars', folder)
    return sorted(os.path.join(d, f) for f in os.listdir(d) if f.endswith('.aar')) if os.path.isdir(d) else []


def unzip_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with z.open(name) as j, zipfile.ZipFile(j) as jar:
                    for entry in jar.namelist():
                        if not entry.startswith('META-INF/') and not entry.endswith('/'):
                            jar.extract(entry, out)


def ready_res(aar, out):
    """Extracts the AAR's res for aapt1; returns (package, res folder or None)."""
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        for n in names:
            m = re.match(r'res/[^/]*-v(\d+)(-|/)', n)
            if m and int(m.group(1)) >= 30:
                continue
            z.extract(n, out)
    res = os.path.join(out, 'res')
    if not os.path.isdir(res):
        return package, None
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(root, f)
            text = open(p, encoding='utf-8').read()
            if '/values' in root:
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(p, 'w', encoding='utf-8').write(text)
    return package, res


def swap_type(v):
    """Swaps 0x7f01xxxx and 0x7f04xxxx."""
    if v >> 16 == 0x7f01:
        return (v & 0xffff) | 0x7f040000
    if v >> 16 == 0x7f04:
        return (v & 0xffff) | 0x7f010000
    return v


def swap_value(buf, off):
    """Res_value at off: size(2) res0(1) dataType(1) data(4)."""
    if buf[off + 3] in (0x01, 0x02, 0x07, 0x08):  # reference, attribute, dynamic ref/attr
        buf[off + 4:off + 8] = struct.pack('<I', swap_type(struct.unpack_from('<I', buf, off + 4)[0]))


def swap_arsc(buf):
    header_size, = struct.unpack_from('<H', buf, 2)
    off = header_size
    while off < len(buf):
        ctype, chead, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:  # package
            pid, = struct.unpack_from('<I', buf, off + 8)
            if pid == 0x7f:
                swap_package(buf, off, chead, csize)
        off += csize


def swap_package(buf, pkg, head, size):
    type_strings, = struct.unpack_from('<I', buf, pkg + 8 + 4 + 256)
    # the type string pool: swap the names at index 0 and 3 (type ids 1 and 4)
    pool = pkg + type_strings
    str_count, = struct.unpack_from('<I', buf, pool + 8)
    pool_head, = struct.unpack_from('<H', buf, pool + 2)
    if str_count >= 4:
        o0, o3 = pool + pool_head, pool + pool_head + 12
        a, b = struct.unpack_from('<I', buf, o0)[0], struct.unpack_from('<I', buf, o3)[0]
        struct.pack_into('<I', buf, o0, b)
        struct.pack_into('<I', buf, o3, a)
    off = pkg + head
    end = pkg + size
    while off < end:
        ctype, chead, csize = struct.unpack_from('<HHI', buf, off)
        if ctype in (0x0201, 0x0202):
            tid = buf[off + 8]
            buf[off + 8] = {1: 4, 4: 1}.get(tid, tid)
        if ctype == 0x0201:
            swap_entries(buf, off, chead)
        off += csize


def swap_entries(buf, chunk, head):
    count, entries_start = struct.unpack_from('<II', buf, chunk + 12)
    for i in range(count):
        eo, = struct.unpack_from('<I', buf, chunk + head + 4 * i)
        if eo == 0xffffffff:
            continue
        e = chunk + entries_start + eo
        esize, flags = struct.unpack_from('<HH', buf, e)
        if flags & 0x0001:  # complex: map entry
            parent_off = e + 8
            struct.pack_into('<I', buf, parent_off, swap_type(struct.unpack_from('<I', buf, parent_off)[0]))
            n, = struct.unpack_from('<I', buf, e + 12)
            m = e + esize
            for _ in range(n):
                struct.pack_into('<I', buf, m, swap_type(struct.unpack_from('<I', buf, m)[0]))
                swap_value(buf, m + 4)
                m += 12
        else:
            swap_value(buf, e + esize)


def swap_xml(buf):
    header_size, = struct.unpack_from('<H', buf, 2)
    off = header_size
    while off < len(buf):
        ctype, chead, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:  # resource map
            for p in range(off + chead, off + csize, 4):
                struct.pack_into('<I', buf, p, swap_type(struct.unpack_from('<I', buf, p)[0]))
        elif ctype == 0x0102:  # start element
            ext = off + chead
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                swap_value(buf, ext + attr_start + i * attr_size + 12)
        elif ctype == 0x0104:  # cdata
            swap_value(buf, off + chead + 4)
        off += csize


def swap_apk(apk):
    tmp = apk + '.tmp'
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info))
            if info.filename == 'resources.arsc':
                swap_arsc(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                swap_xml(data)
            zout.writestr(info, bytes(data))
    os.replace(tmp, apk)


def swap_r_java(folder):
    for root, _, files in os.walk(folder):
        for f in files:
            if f == 'R.java':
                p = os.path.join(root, f)
                text = open(p).read()
                text = re.sub(r'0x7f0([14])([0-9a-f]{4})', lambda m: '0x7f0' + {'1': '4', '4': '1'}[m.group(1)] + m.group(2), text)
                open(p, 'w').write(text)


def main():
    main_aars, test_aars = aars('main'), aars('test')
    main_names = {os.path.basename(a) for a in main_aars}
    classes, test_classes = os.path.join(T, 'classes'), os.path.join(T, 'test-classes')
    resdir = os.path.join(T, 'aar-res')
    shutil.rmtree(resdir, ignore_errors=True)
    packages, res_folders = [], []
    for a in main_aars:
        unzip_classes(a, classes)
        package, res = ready_res(a, os.path.join(resdir, os.path.basename(a)))
        if package != OWN_R:
            packages.append(package)
        if res:
            res_folders.append(res)
    for a in test_aars:
        if os.path.basename(a) not in main_names:
            unzip_classes(a, test_classes)
    gen = os.path.join(T, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(T, 'app.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'), '-S', os.path.join(BASE, 'src/main/res')]
    for r in res_folders:
        cmd += ['-S', r]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--extra-packages', ':'.join(packages), '-F', apk]
    subprocess.run(cmd, check=True)
    swap_apk(apk)
    swap_r_java(gen)
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src/main/AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(BASE, 'src/main/assets'))
        f.write('android_custom_package=com.ge.amazwatch\n')


if __name__ == '__main__':
    main()
