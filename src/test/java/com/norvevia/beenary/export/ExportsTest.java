/*
 * Drives each export of a stored hive through the hive screen's options menu, or calls the
 * exporters directly, and then reads the written file back with a real parser: iText for the PDF,
 * ImageIO for the GIF and PNG, and gunzip plus HiveSerializer for the group export.
 * exportFromHiveScreen stores the hive, builds the screen, drains the main looper and clicks one
 * menu item. picture clears the target file before the export, so only a freshly written file can
 * pass. Image checks that may run before a file is complete go through TestData.eventually rather
 * than asserting once.
 */
package com.norvevia.beenary.export;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.norvevia.beenary.R;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.hivedetails.BulkVisitTest;
import com.norvevia.beenary.hivedetails.HiveDetailsActivity;
import com.norvevia.beenary.hivedetails.tabs.structure.export.HiveAnimatedGifExporter;
import com.norvevia.beenary.hivedetails.tabs.structure.export.HiveChartExporter;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.persistence.HiveDAO;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.serializer.HiveSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hive screen's export items and the group popup's export, each file read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExportsTest {

    /** The hive screen of a stored hive with visits today and ten days ago, its menu item clicked. */
    private static HiveDetailsActivity exportFromHiveScreen(int id, int itemId) throws Exception {
        // The hive is stored before the screen is built, because the intent carries only its id.
        TestData.store(TestData.hive(id, 0, 10));
        Intent intent = new Intent(TestData.context(), HiveDetailsActivity.class).putExtra(HiveDetailsActivity.HIVE_ID_KEY, id);
        HiveDetailsActivity screen = Robolectric.buildActivity(HiveDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The item is asserted present first, so a menu without it fails here rather than inside
        // onOptionsItemSelected; a true result means the screen handled the click.
        assertNotNull(shadowOf(screen).getOptionsMenu().findItem(itemId));
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(itemId)));
        return screen;
    }

    /** The file the device's storage holds at /sdcard/Pictures, once its writer is done with it. */
    private static File picture(String name) {
        // mkdirs creates the folder up front. Deleting the file clears any copy left by an earlier
        // run, so only the export under test can make it readable, and deleteOnExit removes it
        // when the JVM ends.
        new File("/sdcard/Pictures").mkdirs();
        File file = new File("/sdcard/Pictures", name);
        file.delete();
        file.deleteOnExit();
        return file;
    }

    /**
     * Counts frames with the first GIF reader ImageIO offers; getNumImages(true) scans the whole
     * stream. Any failure, such as a missing or half-written file, yields -1, which never equals
     * an expected count, so a polled check simply tries again.
     */
    private static int gifFrames(File gif) {
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            return reader.getNumImages(true);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Inflates the whole gzip file into memory and decodes it with the platform default charset,
     * so it can be compared with HiveSerializer output.
     */
    private static String gunzip(File file) throws Exception {
        try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString();
        }
    }

    @Test
    public void pdfHoldsTheHiveRegister() throws Exception {
        HiveDetailsActivity screen = exportFromHiveScreen(5, R.id.action_export_pdf);

        // The PDF goes to a fixed folder under external storage and is named after the hive id,
        // here hive_5.pdf.
        File pdf = new File(Environment.getExternalStorageDirectory(), "apiarymanager/export/hive_5.pdf");
        // The latest toast must be the saved-to message, then a space, then the full path.
        assertEquals(screen.getString(R.string.file_saved_to) + " " + pdf.getPath(), ShadowToast.getTextOfLatestToast());
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        // The extracted text is passed as the assertion message, so a failure shows what was read;
        // both lines must carry the hive number 5.
        assertTrue(text, text.contains("FISA FAMILIEI DE ALBINE Nr. 5"));
        assertTrue(text, text.contains("Nr. stupului: 5"));
        reader.close();
    }

    @Test
    public void animatedGifHasAFramePerVisit() throws Exception {
        File gif = picture("hive-6.gif");

        exportFromHiveScreen(6, R.id.action_export_gif);

        // Two visits are stored, so two frames are expected.
        assertTrue(TestData.eventually(() -> gifFrames(gif) == 2));
    }

    @Test
    public void chartPngHasTheVisitsSideBySide() throws Exception {
        File png = picture("hive-7.png");

        exportFromHiveScreen(7, R.id.action_export_chart);

        // ImageIO.read returns null or throws while the PNG is absent or unreadable, and both
        // count as not yet written.
        assertTrue(TestData.eventually(() -> {
            try {
                return ImageIO.read(png) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        BufferedImage image = ImageIO.read(png);
        // 720 px wide xhdpi screen: a column of (int)(375 * 656 / 450 + 64.5) = 611 px plus a 32 px
        // margin per visit; one 1/1 body of (int)(611 / 375 * 300) = 488 px plus the margin.
        assertEquals(2 * (611 + 32), image.getWidth());
        // The height is one body row plus the same 32 px margin.
        assertEquals(488 + 32, image.getHeight());
    }

    @Test
    public void visitsWithoutBodiesAreLeftOut() throws Exception {
        File gif = picture("hive-9.gif"), png = picture("hive-9.png");
        // Of the three visits, the first loses its body list entirely and the second keeps an
        // empty one, so only the third should be drawn.
        Hive hive = TestData.hive(9, 0, 5, 10);
        hive.visits.get(0).bodies = null;
        hive.visits.get(1).bodies.clear();
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();

        HiveAnimatedGifExporter.export(hive, screen);
        assertTrue(TestData.eventually(() -> gifFrames(gif) == 1));
        HiveChartExporter.export(hive, screen);
        assertTrue(TestData.eventually(() -> {
            try {
                // A width of one 611 px column plus the 32 px margin means exactly one visit was
                // drawn.
                return ImageIO.read(png).getWidth() == 611 + 32;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void emailOffersTheHiveFileThroughAChooser() throws Exception {
        HiveDetailsActivity screen = exportFromHiveScreen(8, R.id.action_share_email);

        // The email item starts a chooser that wraps an ACTION_SEND intent, rather than sending
        // directly.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("vnd.android.cursor.dir/email", email.getType());
        // The attachment must be a file Uri of the hive's own stored file, and that file must
        // exist on disk.
        File hiveFile = new File(HiveDAO.getHiveFileName(screen, HivesManager.getInstance().getHive(8)));
        assertTrue(hiveFile.exists());
        assertEquals(Uri.fromFile(hiveFile), email.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void groupExportWritesEachHiveAndAllOfThem() throws Exception {
        // Hive 3 is stored but left out of the group, so no file is expected for it.
        TestData.store(TestData.hive(1, 3), TestData.hive(2, 3), TestData.hive(3, 3));
        BulkVisitTest.group("Row A", 1, 2);

        BulkVisitTest.groupOption(BulkVisitTest.launch(), "Row A", R.id.action_export_group);

        File dir = new File(Environment.getExternalStorageDirectory(), "bbexport");
        // File.list gives no fixed order, so the entries are sorted before comparing; it returns
        // null if the folder was never created, which fails here.
        String[] entries = dir.list();
        Arrays.sort(entries);
        assertEquals(Arrays.asList("all.hive", "hive1.hive", "hive2.hive"), Arrays.asList(entries));
        Hive one = HivesManager.getInstance().getHive(1);
        Hive two = HivesManager.getInstance().getHive(2);
        // all.hive must be hive 1's serialization followed directly by hive 2's, in group order,
        // with nothing between them.
        assertEquals(HiveSerializer.serialize(one) + HiveSerializer.serialize(two), gunzip(new File(dir, "all.hive")));
        assertEquals(2, HiveSerializer.deserialize(gunzip(new File(dir, "hive2.hive")), TestData.context()).id);
    }
}
