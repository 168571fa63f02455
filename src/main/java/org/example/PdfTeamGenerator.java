/*
 * Writes a PDF report for one team into a Documents folder under the user's home directory,
 * filling it with the team's manager, its members and its projects read from a relational database
 * over JDBC. The single public method works in a fixed order: it opens the PDF, adds a centred
 * title and the current date, then opens one connection and runs four parameterised queries in
 * turn, turning each result into a section heading and a table with grey header cells. The manager
 * lookup takes two steps, first reading the team's manager id and then that user's row. The
 * connection is closed by try-with-resources and the document in a finally block, whether or not a
 * query fails.
 */
package org.example;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class PdfTeamGenerator {

    /**
     * Connection settings come from JVM system properties, read once when an instance is
     * constructed, so a property changed later does not affect that instance; the second argument
     * of each lookup is used only when the property is unset.
     */
    private final String jdbcUrl = System.getProperty("ebuilders.db.url", "jdbc:mysql://localhost:3306/ebuilders");
    private final String jdbcUsername = System.getProperty("ebuilders.db.user", "root");
    private final String jdbcPassword = System.getProperty("ebuilders.db.password", "");

    /**
     * teamId is used both in the file name and as the parameter of all three team-scoped queries,
     * while teamName only goes into the title and is never checked against the database. File,
     * database and iText exceptions all propagate to the caller.
     */
    public void generateTeamPDF(String teamName, int teamId) throws IOException, SQLException, DocumentException {
        String documentsPath = System.getProperty("user.home") + "/Documents/";
        Path documentsDir = FileSystems.getDefault().getPath(documentsPath);

        // Creating the folder first keeps the FileOutputStream below from failing on a missing
        // directory; createDirectories also makes any missing parent folders.
        if (!Files.exists(documentsDir)) {
            Files.createDirectories(documentsDir);
        }

        // For teamId 7 this gives raport_druzyny_7.pdf, so each team gets its own file, and a
        // second run for the same id overwrites the earlier report because FileOutputStream
        // truncates an existing file.
        String outputFile = documentsPath + "raport_druzyny_" + teamId + ".pdf";
        Document document = new Document();
        // The writer must be created before open() so that it is attached to the document when
        // writing starts.
        PdfWriter.getInstance(document, new FileOutputStream(outputFile));

        document.open();

        // Title
        Font titleFont = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD, BaseColor.BLACK);
        Paragraph title = new Paragraph("Raport Druzyny: " + teamName, titleFont);
        // Centring and the 20-point gap after the title apply only to this paragraph; the date and
        // section headings set their own spacing.
        title.setAlignment(Element.ALIGN_CENTER);
        title.setSpacingAfter(20f);
        document.add(title);

        // Date Generated
        Font dateFont = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL, BaseColor.BLACK);
        Paragraph date = new Paragraph();
        LocalDate currentDate = LocalDate.now();
        // The pattern zero-pads day and month, so the fifth day of the third month prints as 05-03
        // followed by the four-digit year; the date is the JVM's local date at the moment of the
        // call.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        date.add(new Phrase("Data Generowania Raportu: " + currentDate.format(formatter), dateFont));
        date.setSpacingAfter(20f);
        document.add(date);

        // One connection serves all four queries, and try-with-resources closes it before the
        // finally block below closes the document, on normal exit and on exception alike.
        try (Connection connection = DriverManager.getConnection(jdbcUrl, jdbcUsername, jdbcPassword)) {

            // Fetch Manager Info
            String managerIdQuery = "SELECT manager_id FROM teams WHERE id = ?";
            PreparedStatement statement = connection.prepareStatement(managerIdQuery);
            statement.setInt(1, teamId);
            ResultSet managerResultSet = statement.executeQuery();
            // managerId stays 0 when no team row matches teamId; the next query then looks up user
            // id 0, and if no such user exists the manager table holds only its header row. Only
            // the first team row is read.
            int managerId = 0;
            if (managerResultSet.next()) {
                managerId = managerResultSet.getInt("manager_id");
            }

            String managerQuery = "SELECT id, name, surname, email FROM users WHERE id = ?";
            PreparedStatement managerStatement = connection.prepareStatement(managerQuery);
            managerStatement.setInt(1, managerId);
            ResultSet managerUserResultSet = managerStatement.executeQuery();

            // Formatting for Manager Table
            Font sectionFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD, BaseColor.BLACK);
            Paragraph managerHeading = new Paragraph("Informacje o Menedzerze", sectionFont);
            managerHeading.setSpacingBefore(20f);
            managerHeading.setSpacingAfter(10f);
            document.add(managerHeading);

            // Relative widths: the ID column gets 1/7 of the row (about 14%) and name, surname and
            // email get 2/7 each (about 29%). Rows fill left to right, so exactly four cells must
            // be added per row to keep values under their headers.
            PdfPTable managerTable = new PdfPTable(new float[]{1, 2, 2, 2});
            managerTable.setWidthPercentage(100);
            managerTable.setSpacingBefore(10f);

            // Column Headers
            Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE);
            // The cell is built from a Phrase, which keeps it in text mode so
            // setHorizontalAlignment centres the white bold label; each header is a new PdfPCell
            // assigned to the same variable.
            PdfPCell cell = new PdfPCell(new Phrase("ID", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            managerTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Imie", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            managerTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Nazwisko", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            managerTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Email", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            managerTable.addCell(cell);

            // Add Manager Data
            if (managerUserResultSet.next()) {
                // This font is scoped to the if block, which is why the employee section declares
                // an identical one again further down.
                Font cellFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

                managerTable.addCell(new PdfPCell(new Phrase(String.valueOf(managerUserResultSet.getInt("id")), cellFont)));
                managerTable.addCell(new PdfPCell(new Phrase(managerUserResultSet.getString("name"), cellFont)));
                managerTable.addCell(new PdfPCell(new Phrase(managerUserResultSet.getString("surname"), cellFont)));
                managerTable.addCell(new PdfPCell(new Phrase(managerUserResultSet.getString("email"), cellFont)));
            }

            // The table is added even when no manager row was found, so the section then shows
            // just the header row.
            document.add(managerTable);

            // Section Heading for Employees
            Paragraph employeeHeading = new Paragraph("Informacje o Pracownikach", sectionFont);
            employeeHeading.setSpacingBefore(20f);
            employeeHeading.setSpacingAfter(10f);
            document.add(employeeHeading);

            // Fetch Employees Info
            String employeeQuery = "SELECT id, name, surname, email FROM users WHERE team_id = ?";
            PreparedStatement employeeStatement = connection.prepareStatement(employeeQuery);
            employeeStatement.setInt(1, teamId);
            // Members are users whose own team_id equals teamId; the manager is listed here too
            // only if their team_id also matches, so the manager may appear in both tables or in
            // the first only.
            ResultSet employeeResultSet = employeeStatement.executeQuery();

            // Same 1:2:2:2 proportions as the manager table, so the columns of both sections line
            // up on the page.
            PdfPTable employeeTable = new PdfPTable(new float[]{1, 2, 2, 2});
            employeeTable.setWidthPercentage(100);
            employeeTable.setSpacingBefore(20f);

            // Add Column Headers for Employee Table
            cell = new PdfPCell(new Phrase("ID", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            employeeTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Imie", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            employeeTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Nazwisko", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            employeeTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Email", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            employeeTable.addCell(cell);

            Font cellFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

            // Add Employee Rows
            while (employeeResultSet.next()) {
                // One row per user in whatever order the database returns, since the query has no
                // ORDER BY; with no matching users the table keeps only its header row.
                employeeTable.addCell(new PdfPCell(new Phrase(String.valueOf(employeeResultSet.getInt("id")), cellFont)));
                employeeTable.addCell(new PdfPCell(new Phrase(employeeResultSet.getString("name"), cellFont)));
                employeeTable.addCell(new PdfPCell(new Phrase(employeeResultSet.getString("surname"), cellFont)));
                employeeTable.addCell(new PdfPCell(new Phrase(employeeResultSet.getString("email"), cellFont)));
            }

            document.add(employeeTable);

            // Fetch Projects Info
            String projectQuery = "SELECT p.id, p.name AS project_name, p.startDate, p.endDate, s.status_name " +
                    "FROM projects p " +
                    "JOIN status s ON p.status_id = s.id " +
                    "WHERE p.team_id = ?";
            // The inner JOIN with status drops any project whose status_id has no matching status
            // row, so such a project is missing from the table; p.name is aliased to project_name
            // and read under that label below.
            PreparedStatement projectStatement = connection.prepareStatement(projectQuery);
            projectStatement.setInt(1, teamId);
            ResultSet projectResultSet = projectStatement.executeQuery();

            // Section Heading for Projects
            Paragraph projectHeading = new Paragraph("Informacje o Projektach", sectionFont);
            projectHeading.setSpacingBefore(20f);
            projectHeading.setSpacingAfter(10f);
            document.add(projectHeading);

            // Create Project Table
            PdfPTable projectTable = new PdfPTable(new float[]{1, 2, 2, 2, 2});
            // Five relative widths 1:2:2:2:2 give the ID column 1/9 (about 11%) and each other
            // column 2/9 (about 22%).
            projectTable.setWidthPercentage(100);
            projectTable.setSpacingBefore(20f);

            // Add Column Headers for Projects
            cell = new PdfPCell(new Phrase("ID", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            projectTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Nazwa", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            projectTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Data Rozpoczecia", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            projectTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Data Zakonczenia", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            projectTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Status", headerFont));
            cell.setBackgroundColor(BaseColor.GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            projectTable.addCell(cell);

            // Add Project Rows
            while (projectResultSet.next()) {
                projectTable.addCell(new PdfPCell(new Phrase(String.valueOf(projectResultSet.getInt("id")), cellFont)));
                projectTable.addCell(new PdfPCell(new Phrase(projectResultSet.getString("project_name"), cellFont)));
                // Start and end dates are read as strings, so they appear as the driver renders
                // them and not through the dd-MM-yyyy formatter used in the header.
                projectTable.addCell(new PdfPCell(new Phrase(projectResultSet.getString("startDate"), cellFont)));
                projectTable.addCell(new PdfPCell(new Phrase(projectResultSet.getString("endDate"), cellFont)));
                projectTable.addCell(new PdfPCell(new Phrase(projectResultSet.getString("status_name"), cellFont)));
            }

            document.add(projectTable);
        } finally {
            // Closing flushes the PDF to the file, also when a query above failed.
            document.close();
        }

        // Printed only when no exception escaped, after the document and its file have been
        // closed.
        System.out.println("PDF Raport wygenerowany pomyslnie: " + outputFile);
    }
}
