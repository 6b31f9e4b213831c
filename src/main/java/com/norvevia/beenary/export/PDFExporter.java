/*
 * Builds a PDF register for a single hive under apiarymanager/export on external storage and
 * reports the outcome with a Toast. exportHive creates the folder and file and binds an iText
 * Document to a PdfWriter. It opens the document, fills it through addMetaData and then
 * addTitlePage, and closes it to finish the file. The fonts and the date formatter are static and
 * shared by every export.
 */
package com.norvevia.beenary.export;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 * Export hive objects to a PDF that should follow
 * the format for a beekeeper loghive.
 * 
 */
public class PDFExporter {

	/* The system folder that will hold the PDFs */
	public final static String HIVES_EXPORT_FOLDER_NAME = "export";

	/* Used for formatting the visit dates in the PDF */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd/MM/yyy");

	/* Some options for formatting the PDF */
	private static Font catFontBold = new Font(Font.FontFamily.TIMES_ROMAN, 14,
			Font.BOLD);

	private static Font catFontItalic = new Font(Font.FontFamily.TIMES_ROMAN,
			14, Font.ITALIC);

	/*
	 * Generates the PDF
	 */
	public static void exportHive(Activity context, Hive hive) {

		/*
		 * Create the file name; NOTE: each hive has its own file, and the
		 * date is not part of the name
		 */
		String externalFolder = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		// mkdirs also creates missing parents, and its result is not checked, so a failure shows
		// up later as an exception from FileOutputStream, caught below.
		File pdfDir = new File(externalFolder + File.separator + "apiarymanager"
				+ File.separator + HIVES_EXPORT_FOLDER_NAME);
		if (!pdfDir.exists()) {
			pdfDir.mkdirs();
		}

		try {
			Document document = new Document();

			// The name depends only on the hive id, so exporting hive 7 again rewrites the same
			// hive_7.pdf rather than adding a new file.
			String fileName = pdfDir + File.separator + "hive_" + hive.id
					+ ".pdf";

			// The writer must be attached before open so that the document's content reaches the
			// file.
			PdfWriter.getInstance(document, new FileOutputStream(fileName));
			document.open();
			addMetaData(document, hive);
			addTitlePage(context, document, hive);
			document.close();

			Toast.makeText(
					context,
					context.getResources().getText(R.string.file_saved_to)
							+ " " + fileName, Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			// Any exception from creating the file or building the document lands here: the user
			// sees a generic error toast and the stack trace is printed.
			Toast.makeText(context,
					context.getResources().getText(R.string.file_saving_error),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/*
	 * Add metadata to document
	 */
	private static void addMetaData(Document document, Hive hive) {
		document.addTitle("Fisa familiei " + hive.id);
		document.addAuthor("Hive Inspector");
		document.addCreator("Hive Inspector");
	}

	/*
	 * Adds a modified Romania bee kepper register
	 */
	private static void addTitlePage(Activity context, Document document,
			Hive hive) throws DocumentException {
		Paragraph preface = new Paragraph();

		/* Fill with information */
		preface.add(new Paragraph(
				"                       FISA FAMILIEI DE ALBINE Nr. " + hive.id,
				catFontBold));

		// The year comes from the device clock at export time, not from the hive's visits.
		Paragraph details = new Paragraph("Anul: "
				+ Calendar.getInstance().get(Calendar.YEAR), catFontBold);
		preface.add(details);

		details = new Paragraph("Nr. stupului: " + hive.id, catFontBold);
		preface.add(details);

		// The hive type label is read from the type's string resource, so it follows the app's
		// language.
		details = new Paragraph("Sistemul stupului: "
				+ context.getResources().getString(
						hive.type.getName_resource_id()), catFontBold);
		preface.add(details);

		// These heading lines get no value from the hive and are printed with the rest left blank.
		details = new Paragraph("Anul ecluzionarii matcii: ", catFontBold);
		preface.add(details);

		details = new Paragraph("Originea matcii (provenienta): ", catFontBold);
		preface.add(details);

		details = new Paragraph("Nr. de familii de albine, ", catFontBold);
		preface.add(details);

		details = new Paragraph("                 La începutul sezonului: ",
				catFontBold);
		preface.add(details);

		details = new Paragraph("                 La sfârşitul sezonului: ",
				catFontBold);
		preface.add(details);

		details = new Paragraph(
				"Mentionati în continuare modificarile intervenite pe durata sezonului precum si datele: ",
				catFontBold);
		preface.add(details);

		// Adds one italic paragraph per visit in list order: the date, then each operation's
		// exported text with no separator, then the details. For example, operations named A and B
		// with details X give "<date>: ABX: ".
		for (HiveVisit visit : hive.visits) {
			StringBuffer modifications = new StringBuffer();
			modifications.append(dateFormat.format(visit.date));
			modifications.append(": ");
			for (HiveVisitOperation operation : visit.operations) {
				HiveVisitOperationExporter exporter = HiveVisitOperationExporterFactory
						.getHiveVisitOperationExporter(operation);
				modifications.append(exporter.export(operation));
			}

			// Details are appended only when present and non-empty, each followed by its own ": ".
			if (visit.details != null && !visit.details.isEmpty()) {
				modifications.append(visit.details);
				modifications.append(": ");
			}

			details = new Paragraph(modifications.toString(), catFontItalic);
			preface.add(details);
		}

		// The heading lines and every visit line go into the document in this single add, and a
		// new page is started after it.
		document.add(preface);

		/* Start a new page */
		document.newPage();
	}
}
