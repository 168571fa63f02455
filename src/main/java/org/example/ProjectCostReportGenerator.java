/*
 * Writes a cost report for one project to a fixed file in the user's Documents folder, combining a
 * header with figures read from a relational database over JDBC. After the title, date and author
 * lines it loads the project row; if there is none it writes a not-found line, otherwise it prints
 * the project's stored valuation, lists each task-material usage joined from three tables, and
 * sums the per-row values into a separate total. Two private helpers build the grey header cells
 * and plain data cells. The connection is closed by try-with-resources and the document in a
 * finally block.
 */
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

public class ProjectCostReportGenerator {

    private final String jdbcUrl = System.getProperty("ebuilders.db.url", "jdbc:mysql://localhost:3306/ebuilders");
    private final String jdbcUsername = System.getProperty("ebuilders.db.user", "root");
    private final String jdbcPassword = System.getProperty("ebuilders.db.password", "");

    /**
     * projectId drives both queries; name and surname only go into the author line, joined by one
     * space, so a null argument prints as the text "null".
     */
    public void generateProjectCostReportPDF(int projectId, String name, String surname) throws IOException, SQLException, DocumentException {
        String documentsPath = System.getProperty("user.home") + File.separator + "Documents" + File.separator;
        // The file name is fixed, so each call overwrites the previous report whatever projectId
        // it was for.
        String outputFile = documentsPath + "project_cost_report.pdf";
        new File(documentsPath).mkdirs();

        // Create the document
        Document document = new Document();

        // Create a PdfWriter object to write to a file
        PdfWriter.getInstance(document, new FileOutputStream(outputFile));

        // Open the document
        document.open();

        // Title
        Font titleFont = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD);
        Paragraph title = new Paragraph("RAPORT KOSZTÓW PROJEKTU", titleFont);
        document.add(title);

        // Date
        Font dateFont = new Font(Font.FontFamily.HELVETICA, 12);
        Paragraph date = new Paragraph();
        LocalDate currentDate = LocalDate.now();
        date.add(new Paragraph("Data raportu: " + currentDate.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), dateFont));
        document.add(date);

        // Author Information
        Font generatedByFont = new Font(Font.FontFamily.HELVETICA, 12);
        Paragraph generatedByParagraph = new Paragraph("Wygenerowany przez: " + name + " " + surname, generatedByFont);
        generatedByParagraph.setSpacingBefore(10f);
        document.add(generatedByParagraph);

        document.add(new Paragraph("\n")); // Add space

        // Fetch data from the database and populate the report
        try (Connection conn = DriverManager.getConnection(jdbcUrl, jdbcUsername, jdbcPassword)) {
            // Query to get the project's valuation (total cost)
            String projectSql = "SELECT * FROM projects WHERE id = ?";
            // Only the first matching row is read; SELECT * lets valuation and name be fetched by
            // column label.
            PreparedStatement projectStatement = conn.prepareStatement(projectSql);
            projectStatement.setInt(1, projectId);
            ResultSet projectResultSet = projectStatement.executeQuery();

            if (projectResultSet.next()) {
                // The stored valuation is shown as is and is not recomputed from the task rows, so
                // it can differ from the task total printed at the end.
                double projectValuation = projectResultSet.getDouble("valuation");

                // Add project information
                document.add(new Paragraph("Projekt ID: " + projectId));
                document.add(new Paragraph("Nazwa projektu: " + projectResultSet.getString("name")));
                // %.2f rounds to two decimals using the default locale, so 1234.5 prints as
                // 1234.50 under an English locale and 1234,50 under a Polish one.
                document.add(new Paragraph("Całkowity koszt projektu: " + String.format("%.2f", projectValuation) + " PLN"));
                document.add(new Paragraph("\n"));

                // Query task inventory data
                String taskInventorySql = "SELECT ti.*, t.name AS taskName, i.name AS materialName, ti.quantity, ti.value " +
                        "FROM task_inventory ti " +
                        "JOIN tasks t ON ti.task_id = t.id " +
                        "JOIN inventory i ON ti.inventory_id = i.id " +
                        "WHERE t.project_id = ?";
                // Inner joins drop any usage row whose task or inventory item has no match, and
                // the filter on the task's project_id keeps only materials used by this project's
                // tasks.
                PreparedStatement taskInventoryStatement = conn.prepareStatement(taskInventorySql);
                taskInventoryStatement.setInt(1, projectId);
                ResultSet taskInventoryResultSet = taskInventoryStatement.executeQuery();

                // Create a table to display task/material costs
                PdfPTable table = new PdfPTable(new float[]{2, 2, 1, 1}); // Adjust column widths
                // Relative widths 2:2:1:1 give the task and material columns a third of the row
                // each and quantity and cost a sixth each.
                table.setWidthPercentage(100);

                // Add header cells
                table.addCell(createHeaderCell("Task"));
                table.addCell(createHeaderCell("Material"));
                table.addCell(createHeaderCell("Quantity"));
                table.addCell(createHeaderCell("Cost"));

                // Running total of the value column: rows of 12.50 and 7.25 give 19.75, and with
                // no rows it stays 0 and prints 0.00. It sums unrounded doubles, so it can differ
                // by a cent from adding up the rounded cells.
                double totalTaskCost = 0;

                // Add data rows
                while (taskInventoryResultSet.next()) {
                    String taskName = taskInventoryResultSet.getString("taskName");
                    String materialName = taskInventoryResultSet.getString("materialName");
                    // getInt and getDouble return 0 for an SQL NULL, so such a row shows 0 and
                    // adds nothing to the total.
                    int quantity = taskInventoryResultSet.getInt("quantity");
                    double cost = taskInventoryResultSet.getDouble("value");

                    totalTaskCost += cost; // Sum up the cost for each task/material

                    table.addCell(createCell(taskName));
                    table.addCell(createCell(materialName));
                    table.addCell(createCell(String.valueOf(quantity)));
                    table.addCell(createCell(String.format("%.2f", cost)));
                }

                // Add the table to the PDF
                document.add(table);

                // Add the total cost for all tasks
                document.add(new Paragraph("\n"));
                document.add(new Paragraph("Suma kosztów za zadania: " + String.format("%.2f", totalTaskCost) + " PLN"));

            } else {
                // In this branch no table or total is written, only this single line.
                document.add(new Paragraph("Nie znaleziono projektu o ID: " + projectId));
            }
        } finally {
            // Close the document, also when a query above failed
            document.close();
        }

        // Printed only when no exception escaped, after the document has been closed.
        System.out.println("PDF Report generated successfully at: " + outputFile);
    }

    // Utility method to create a header cell
    private PdfPCell createHeaderCell(String headerText) {
        // Header cells get a light grey fill to set them apart from the data rows built by
        // createCell.
        PdfPCell cell = new PdfPCell(new Paragraph(headerText));
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        return cell;
    }

    // Utility method to create a regular cell
    private PdfPCell createCell(String content) {
        // Data cells use the default font and border with no fill; each table row takes four of
        // them.
        return new PdfPCell(new Paragraph(content));
    }
}
