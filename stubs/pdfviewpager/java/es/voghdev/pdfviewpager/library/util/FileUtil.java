// Stand-in for PdfViewPager, which no registry here serves: the file name a URL is saved under.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * The last path segment, without query or fragment: "http://h/a/b.pdf?x=1" gives "b.pdf".
     */
    public static String extractFileNameFromURL(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
