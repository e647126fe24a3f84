// Stand-in for PdfViewPager, which no registry here serves: shows a PDF's pages plainly, one
// ImageView per page rendered by android.graphics.pdf.PdfRenderer. A file name that is not an
// existing path is looked for in the context's cache folder, where RemotePDFViewPager saves.
// When the file cannot be rendered, its name is shown in a TextView instead.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;

public class PDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private final File file;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        File named = new File(fileName);
        file = named.isAbsolute() && named.exists() ? named : new File(context.getCacheDir(), fileName);
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Exception | LinkageError e) {
            close();
        }
    }

    @Override
    public int getCount() {
        return renderer != null ? renderer.getPageCount() : 1;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        try {
            view = renderPage(position);
        } catch (Exception | LinkageError e) {
            view = fileNameView();
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private View renderPage(int position) {
        if (renderer == null) {
            return fileNameView();
        }
        try (PdfRenderer.Page page = renderer.openPage(position)) {
            // twice the page's size in points, so the text stays readable
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            return imageView;
        }
    }

    private View fileNameView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(file.getName());
        return textView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception e) {
            // nothing left to release
        } finally {
            renderer = null;
            descriptor = null;
        }
    }
}
