/*
 * Static file helpers that share no state, and each one opens and closes its own streams. readFile
 * loads a text file into one string. convertSvg renders an SVG into a directory through
 * SvgConverter and then renames the output image. unzip extracts an archive into a directory and
 * keeps each entry's relative path.
 */
package com.obdavex.data.image;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import svg.render.core.convert.SvgConverter;

public class FileUtils {
    // 从file的绝对路径读取文件内容
    public static String readFile(String filePath) {
        File file = new File(filePath);
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String temp = null;
            // readLine strips line terminators, so lines are joined with no separator: a file
            // holding "a\nb" yields "ab".
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            br.close();

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On an IOException (a missing or unreadable file, or a failed read) null is returned rather
        // than the text read so far.
        return null;
    }
    public static void convertSvg(File file, String svgPath) throws Exception {
        SvgConverter converter = new SvgConverter(file);
        converter.convert(svgPath);
        //需要处理下图片名用于读取
        File pngFile = new File(svgPath + "/line.png");
        // The rename happens only when the converter left a line.png in svgPath; otherwise the
        // directory is left as the converter wrote it.
        if (pngFile.exists()) {
            pngFile.renameTo(new File(svgPath + "/svg2png.png"));
        }
    }

    // 把zip里的文件解压到outDir（保留包内的相对路径）
    public static void unzip(File zip, String outDir) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // One 8 KB buffer is reused for every entry. Each write passes only `read` bytes, so
            // leftovers from an earlier, longer read never reach the file.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(outDir, entry.getName());
                // A directory entry only creates the folder. A file entry creates its parent
                // folders itself, so extraction works even when the archive has no directory entry
                // for that folder.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            // The archive is closed on every exit, whether normal or exceptional.
            zipFile.close();
        }
    }
}
