/*
 * Runs one of three PDF report generators, chosen by the first argument. The argument count must
 * match that report exactly, or only the usage line is printed. Any exception from a generator
 * propagates out of main.
 */
package org.example;

/**
 * Starts one of the three reports from the command line arguments.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        if (args.length == 3 && args[0].equals("inventory")) {
            new PdfReportGenerator().generateReportPDF(args[1], args[2]);
        } else if (args.length == 3 && args[0].equals("team")) {
            // A non-numeric team id makes parseInt throw NumberFormatException rather than
            // printing usage.
            new PdfTeamGenerator().generateTeamPDF(args[1], Integer.parseInt(args[2]));
        } else if (args.length == 4 && args[0].equals("cost")) {
            new ProjectCostReportGenerator().generateProjectCostReportPDF(Integer.parseInt(args[1]), args[2], args[3]);
        } else {
            System.out.println("Usage: inventory NAME SURNAME | team TEAM_NAME TEAM_ID | cost PROJECT_ID NAME SURNAME");
        }
    }
}
