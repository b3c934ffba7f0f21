package cwms.dspm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
    One test for each job of dspm (../shared/jobs.md), run on the README's example as a user
    runs it.
 */
class DspmJobsTest
{
	@TempDir
	Path dir;

	@Test
	void usageAndUnknownOption() throws Exception
	{
		DspmRun help = new DspmRun(dir).run("-h");
		assertTrue(help.output.contains("DSPM Version 1.0.13"), help.output);
		assertTrue(help.output.contains("Usage: dspm infile [-h] [-d dssfile]"), help.output);

		DspmRun wrong = new DspmRun(Files.createDirectory(dir.resolve("x"))).run("-x");
		assertTrue(wrong.output.contains("Invalid argument: -x"), wrong.output);
		assertTrue(wrong.output.contains("Usage: dspm infile"), wrong.output);
		assertNotEquals(0, wrong.exitCode);
	}
}
