"""Moves the app's resources from package id 0x7f to 0x07 after aapt (see BUILD.md):
001's fm/HomeFragment reads two dimens that keep their numbers 0x07050085 and 0x0705001a.
Usage: package_id.py <resources.ap_> <folder of the generated R.java>"""
import os, struct, sys, zipfile


def string_pools(data, start, end):
    """The (start, end) byte ranges of the string pool chunks (type 0x0001) among the chunks that
    follow each other from start to end, looking inside the package chunk (0x0200) too: their
    UTF-16 text may hold words that look like ids."""
    pools = []
    while start + 8 <= end:
        kind, header_size, size = struct.unpack_from('<HHI', data, start)
        if kind == 0x0001:
            pools.append((start, start + size))
        elif kind == 0x0200:
            pools += string_pools(data, start + header_size, start + size)
        start += size
    return pools


def rewrite_words(data):
    out = bytearray(data)
    header_size, = struct.unpack_from('<H', out, 2)
    pools = string_pools(out, header_size, len(out))
    for i in range(0, len(out) - 3, 4):
        if any(a <= i < b for a, b in pools):
            continue
        word, = struct.unpack_from('<I', out, i)
        if word >> 24 == 0x7f and 0 < (word >> 16) & 0xff < 0x40:
            struct.pack_into('<I', out, i, 0x07000000 | (word & 0xffffff))
    return out


def rewrite_table(data):
    out = rewrite_words(data)
    header_size, = struct.unpack_from('<H', out, 2)
    pool_size, = struct.unpack_from('<I', out, header_size + 4)
    package = header_size + pool_size
    assert struct.unpack_from('<H', out, package)[0] == 0x0200
    struct.pack_into('<I', out, package + 8, 0x07)
    return bytes(out)


def main(apk, r_dir):
    with zipfile.ZipFile(apk) as z:
        entries = [(info, z.read(info.filename)) for info in z.infolist()]
    with zipfile.ZipFile(apk + '.tmp', 'w') as z:
        for info, data in entries:
            if info.filename == 'resources.arsc':
                data = rewrite_table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = bytes(rewrite_words(data))
            z.writestr(info, data)
    os.replace(apk + '.tmp', apk)
    for root, _, files in os.walk(r_dir):
        for name in files:
            if name == 'R.java':
                path = os.path.join(root, name)
                text = open(path, encoding='utf-8').read()
                open(path, 'w', encoding='utf-8').write(text.replace('=0x7f', '=0x07'))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
