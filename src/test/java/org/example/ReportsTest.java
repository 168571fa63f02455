/*
 * Tests each report end to end through Main against a local MySQL database. Before every test,
 * user.home points at a fresh temporary directory, and all seven tables are emptied and refilled
 * with a small fixed data set. Each test then runs Main and reads the text of the first page of
 * the named PDF from Documents under that home.
 */
package org.example;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs each report through Main against the ebuilders database that db/start.sh provides, and
 * reads the written PDF back.
 */
class ReportsTest {

    @TempDir
    Path home;

    @BeforeEach
    void fillDatabase() throws Exception {
        // This is set before any report runs, so output lands in this test's own temporary
        // directory.
        System.setProperty("user.home", home.toString());
        try (Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/ebuilders", "root", "")) {
            for (String table : new String[]{"inventory", "teams", "users", "status", "projects", "tasks", "task_inventory"}) {
                conn.createStatement().executeUpdate("DELETE FROM " + table);
            }
            // The helper takes rows flattened into one list, here two rows of five values each.
            insert(conn, "INSERT INTO inventory (id, name, quantity, unitPrice, supplier) VALUES (?, ?, ?, ?, ?)",
                    1, "Cement", 10, 12.5, "Budmat", 2, "Cegla", 200, 1.2, "Ceramika");
            insert(conn, "INSERT INTO teams (id, manager_id) VALUES (?, ?)", 1, 1, 2, 3);
            // The first user has no team_id but is the manager of team 1, so the team test's check
            // for that address expects the manager to be included through the teams row.
            insert(conn, "INSERT INTO users (id, name, surname, email, team_id) VALUES (?, ?, ?, ?, ?)",
                    1, "Anna", "Nowak", "anna@example.org", null,
                    2, "Piotr", "Zielinski", "piotr@example.org", 1,
                    3, "Marek", "Wozniak", "marek@example.org", 2);
            insert(conn, "INSERT INTO status (id, status_name) VALUES (?, ?)", 1, "W trakcie");
            insert(conn, "INSERT INTO projects (id, name, startDate, endDate, status_id, team_id, valuation) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    1, "Osiedle Zielone", "2026-01-15", "2026-09-30", 1, 1, 500000,
                    2, "Most Rzeczny", "2026-03-01", "2027-03-01", 1, 2, 900000);
            insert(conn, "INSERT INTO tasks (id, name, project_id) VALUES (?, ?, ?)",
                    1, "Fundamenty", 1, 2, "Sciany", 1, 3, "Przyczolki", 2);
            // Tasks 1 and 2 belong to project 1 and carry values 50 and 120, while task 3's 99
            // belongs to project 2.
            insert(conn, "INSERT INTO task_inventory (task_id, inventory_id, quantity, value) VALUES (?, ?, ?, ?)",
                    1, 1, 4, 50, 2, 2, 100, 120, 3, 1, 7, 99);
        }
    }

    @Test
    void inventoryReportListsEveryRow() throws Exception {
        Main.main(new String[]{"inventory", "Jan", "Kowalski"});
        String text = pdfText("inventory_report.pdf");
        assertTrue(text.contains("Wygenerowany przez: Jan Kowalski"));
        // Both sides are formatted with the default locale, so the check holds whichever decimal
        // separator that locale uses.
        assertTrue(text.contains("Cement") && text.contains(String.format("%.2f", 12.5)) && text.contains("Budmat"));
        assertTrue(text.contains("Cegla") && text.contains("200") && text.contains("Ceramika"));
    }

    @Test
    void teamReportShowsOnlyThatTeam() throws Exception {
        Main.main(new String[]{"team", "Budowlani", "1"});
        String text = pdfText("raport_druzyny_1.pdf");
        assertTrue(text.contains("Raport Druzyny: Budowlani"));
        assertTrue(text.contains("anna@example.org") && text.contains("Zielinski"));
        assertTrue(text.contains("Osiedle Zielone") && text.contains("2026-01-15") && text.contains("W trakcie"));
        // These names belong only to team 2, its manager and its project, so they must not leak
        // into team 1's report.
        assertFalse(text.contains("Wozniak") || text.contains("Most Rzeczny"));
    }

    @Test
    void costReportSumsTheProjectsTaskValues() throws Exception {
        Main.main(new String[]{"cost", "1", "Jan", "Kowalski"});
        String text = pdfText("project_cost_report.pdf");
        assertTrue(text.contains("Osiedle Zielone"));
        assertTrue(text.contains("Fundamenty") && text.contains("Cement") && text.contains("Sciany"));
        assertFalse(text.contains("Przyczolki"));
        // Only project 1's task values are summed: 50 + 120 = 170, and task 3's 99 is left out.
        assertTrue(text.contains(String.format("%.2f", 170.0) + " PLN"));
    }

    @Test
    void costReportOfUnknownProjectSaysNotFound() throws Exception {
        Main.main(new String[]{"cost", "42", "Jan", "Kowalski"});
        // No project has id 42, yet a PDF is still expected, holding the not-found message.
        assertTrue(pdfText("project_cost_report.pdf").contains("Nie znaleziono projektu o ID: 42"));
    }

    @Test
    void everyReportConnectsWithTheConfiguredPassword() {
        // With a wrong password, each report must let SQLException escape from Main, which shows
        // each one reads this property. The finally block clears it so later tests connect
        // normally.
        System.setProperty("ebuilders.db.password", "not-the-password");
        try {
            assertThrows(SQLException.class, () -> Main.main(new String[]{"inventory", "Jan", "Kowalski"}));
            assertThrows(SQLException.class, () -> Main.main(new String[]{"team", "Budowlani", "1"}));
            assertThrows(SQLException.class, () -> Main.main(new String[]{"cost", "1", "Jan", "Kowalski"}));
        } finally {
            System.clearProperty("ebuilders.db.password");
        }
    }

    private static void insert(Connection conn, String sql, Object... values) throws Exception {
        try (PreparedStatement statement = conn.prepareStatement(sql)) {
            // The column count is the number of '?' marks. Values are bound in groups of that
            // size, and an insert runs when a group fills up. With 5 columns and 10 values, it
            // runs at i = 4 and i = 9.
            int columns = sql.length() - sql.replace("?", "").length();
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i % columns + 1, values[i]);
                if (i % columns == columns - 1) {
                    statement.executeUpdate();
                }
            }
        }
    }

    private String pdfText(String file) throws Exception {
        PdfReader reader = new PdfReader(home.resolve("Documents").resolve(file).toString());
        // Only page 1 is read, so the assertions assume everything they check fits on the first
        // page.
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        return text;
    }
}
