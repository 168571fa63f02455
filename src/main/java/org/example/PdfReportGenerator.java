package org.example;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Builds a one-page-style inventory PDF from every row of the inventory table and writes it to a
 * fixed file name, so each run overwrites the previous report.
 */
public class PdfReportGenerator {

    private final String jdbcUrl = System.getProperty("ebuilders.db.url", "jdbc:mysql://localhost:3306/ebuilders");
    private final String jdbcUsername = System.getProperty("ebuilders.db.user", "root");
    private final String jdbcPassword = System.getProperty("ebuilders.db.password", "");


    public void generateReportPDF(String name, String surname) throws IOException, SQLException, DocumentException {
        String documentsPath = System.getProperty("user.home") + File.separator + "Documents" + File.separator;
        String outputFile = documentsPath + "inventory_report.pdf";
        new File(documentsPath).mkdirs();

        // Create the document
        Document document = new Document();

        // Create a PdfWriter object to write to a file
        PdfWriter.getInstance(document, new FileOutputStream(outputFile));

        // Open the document
        document.open();

        // Title
        Font titleFont = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD);
        // The title must be added after document.open(); iText rejects content added before the
        // document is opened.
        Paragraph title = new Paragraph("RAPORT STANU MAGAZYNOWEGO", titleFont);
        document.add(title);

// Format the date to day-month-year
        Font dateFont = new Font(Font.FontFamily.HELVETICA, 12);
        Paragraph date = new Paragraph();
        LocalDate currentDate = LocalDate.now();
        // Pattern dd-MM-yyyy prints day first, for example 05-03-2024 for the fifth of March.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        date.add(new Paragraph("Data raportu: " + currentDate.format(formatter), dateFont));
        document.add(date);

// Add author information below the date
        Font generatedByFont = new Font(Font.FontFamily.HELVETICA, 12);
        Paragraph generatedByParagraph = new Paragraph();
        // A null name or surname is concatenated as the text "null" rather than failing.
        generatedByParagraph.add(new Paragraph("Wygenerowany przez: " + name + " " + surname, generatedByFont));
        generatedByParagraph.setSpacingBefore(10f); // Add some space between date and author info
        document.add(generatedByParagraph);

        // A paragraph holding only a newline acts as a blank line before the table.
        document.add(new Paragraph("\n")); // Add some space

        // Fetch data from the database and populate the table
        try (Connection conn = DriverManager.getConnection(jdbcUrl, jdbcUsername, jdbcPassword)) {
            // Columns are read by name below, so the table must keep id, name, quantity, unitPrice
            // and supplier columns.
            String sql = "SELECT * FROM inventory";
            PreparedStatement statement = conn.prepareStatement(sql);
            ResultSet resultSet = statement.executeQuery();

            // Create table with 5 columns
            PdfPTable table = new PdfPTable(new float[]{1, 2, 1, 1, 2});
            // The widths 1,2,1,1,2 are relative: name and supplier each get two sevenths of the
            // full page width.
            table.setWidthPercentage(100);

            // Add header cells
            table.addCell(createHeaderCell("ID"));
            table.addCell(createHeaderCell("Nazwa"));
            table.addCell(createHeaderCell("Ilość"));
            table.addCell(createHeaderCell("Cena jedn."));
            table.addCell(createHeaderCell("Dostawca"));

            // Add data cells
            while (resultSet.next()) {
                // Exactly five cells are added per row to match the five columns; adding a
                // different count would shift every following cell into the wrong column.
                table.addCell(createCell(String.valueOf(resultSet.getInt("id"))));
                table.addCell(createCell(resultSet.getString("name")));
                table.addCell(createCell(String.valueOf(resultSet.getInt("quantity"))));
                // %.2f uses the default locale, so the decimal separator may be a comma, for
                // example 12,50.
                table.addCell(createCell(String.format("%.2f", resultSet.getDouble("unitPrice"))));
                table.addCell(createCell(resultSet.getString("supplier")));
            }

            document.add(table);
        } finally {
            // Close the document, also when a query above failed
            document.close();
        }

        // Reached only if nothing above threw.
        System.out.println("PDF Report generated successfully at: " + outputFile);
    }

    // Utility method to create a header cell
    private PdfPCell createHeaderCell(String headerText) {
        PdfPCell cell = new PdfPCell();
        cell.addElement(new Paragraph(headerText));
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        return cell;
    }

    // Utility method to create a regular cell
    private PdfPCell createCell(String content) {
        PdfPCell cell = new PdfPCell();
        cell.addElement(new Paragraph(content));
        return cell;
    }
}
