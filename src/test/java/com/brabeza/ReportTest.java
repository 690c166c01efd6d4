package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedReportOpensAgainWithTheSameContent() throws Exception {
        Report first = Report.load("examples/sample.report");
        String copy = new File(tmp.getRoot(), "copy.report").getPath();
        first.saveAs(copy);
        Report second = Report.load(copy);

        assertEquals(first.getItems().size(), second.getItems().size());
        for (Item a : first.getItems()) {
            Item b = second.getItemById(a.getId());
            for (int column = 0; column < 230; column++) {
                assertEquals(text(a.getValue(column)), text(b.getValue(column)));
            }
            assertEquals(a.getAnchorIds(), b.getAnchorIds());
            assertEquals(records(a), records(b));
        }
        Item sketch = second.getItemById(2);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-05"), sketch.getValue(2));
        assertEquals("2 d", ((Amount) sketch.getValue(4)).toString());
        assertEquals(Integer.valueOf(100), sketch.getValue(5));
        assertEquals(Boolean.TRUE, second.getItemById(7).getValue(7));
        assertEquals("2,3", text(second.getItemById(1).getValue(9)));
        assertEquals(second.getItemById(3), second.getItemById(1).getChildren().get(1));
        assertEquals("Ann/Work/16.0/Lead Bob/Work/8.0/Drawing ", records(sketch));
        assertEquals(Integer.valueOf(2), second.getItemById(3).getAnchorIds().getFirst());
        assertEquals(DateOrder.DMY, second.getDateEntry().getFormatFirst());
    }

    @Test
    public void unreadableFileFailsNamingTheFile() {
        try {
            Report.load(new File(tmp.getRoot(), "missing.report").getPath());
            fail();
        } catch (ValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("missing.report"));
        }
    }

    @Test
    public void badLineFailsNamingIt() throws Exception {
        String[][] cases = { { "item\t0=1\t5=abc\t8=1", "line 3: bad value for column 5: abc" },
                { "record\titem=0\tname=Ann\tvalue=16", "line 3: missing type" } };
        for (String[] bad : cases) {
            File file = tmp.newFile();
            FileOutputStream out = new FileOutputStream(file);
            out.write(("# two lines\nitem\t0=0\t8=0\n" + bad[0] + "\n").getBytes("UTF-8"));
            out.close();
            try {
                Report.load(file.getPath());
                fail(bad[0]);
            } catch (ValidationException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(bad[1]));
            }
        }
    }

    private static String text(Object value) {
        if (!(value instanceof ItemList)) {
            return String.valueOf(value);
        }
        StringBuilder ids = new StringBuilder();
        for (ListEntry entry : ((ItemList) value).getEntries()) {
            ids.append(ids.length() > 0 ? "," : "").append(entry.getItem().getId());
        }
        return ids.toString();
    }

    private static String records(Item item) {
        StringBuilder out = new StringBuilder();
        for (UsageRecord r : (List<UsageRecord>) item.getRecords()) {
            out.append(r.getOwner().getName()).append('/').append(r.getOwner().getType()).append('/')
                    .append(r.getValue()).append('/').append(r.getOwner().getDescription()).append(' ');
        }
        return out.toString();
    }
}
