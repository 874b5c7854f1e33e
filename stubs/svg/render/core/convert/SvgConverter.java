// Stand-in for the SVG converter library the app was built with: renders an SVG file into
// line.png in the given folder, through AndroidSVG.
package svg.render.core.convert;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SvgConverter {

    private final File svgFile;

    public SvgConverter(File svgFile) {
        this.svgFile = svgFile;
    }

    public void convert(String outDir) throws Exception {
        SVG svg;
        try (InputStream in = new FileInputStream(svgFile)) {
            svg = SVG.getFromInputStream(in);
        }
        int width = (int) Math.ceil(svg.getDocumentWidth());
        int height = (int) Math.ceil(svg.getDocumentHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(outDir, "line.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
