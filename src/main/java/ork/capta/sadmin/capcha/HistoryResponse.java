/*
 * Holds a parsed history reply: an overall status and message, plus a list of entries with five
 * text fields each, which HistoryAdapter shows.
 */
package ork.capta.sadmin.capcha;

import java.util.ArrayList;
import java.util.List;

public class HistoryResponse {
    public List<HistoryEntry> entries = new ArrayList<>();
    public String status = "";
    public String message = "";

    public class HistoryEntry{
        public String number;
        public String amount;
        public String date;
        public String status;
        public String method;
    }
}
