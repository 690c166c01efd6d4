/*
 * Checks that a failed Report.load throws ValidationException with a message that names the
 * missing file, or the line number and cause of a bad line.
 */
package com.brabeza;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
}
