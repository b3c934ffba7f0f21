package cwms.dspm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
    Runs dspm as the program runs, in a child java process, in a folder holding a copy of the
    README's example, and reads records back from the text DSS files it writes.
 */
public class DspmRun
{
	/**
	 * These hold the results of the last call to run.
	 */
	final Path folder;
	public String output;
	public int exitCode;

	public DspmRun(Path folder) throws IOException
	{
		this.folder = folder;
		// The path is relative to the working directory, so the tests must run from the folder
		// that holds example.
		try (Stream<Path> files = Files.list(Paths.get("example")))
		{
			for (Path file : (Iterable<Path>) files::iterator)
				if (!file.getFileName().toString().endsWith("results.dss"))
					Files.copy(file, folder.resolve(file.getFileName()));
		}
	}

	/** Runs dspm with these arguments; the output holds standard output and error. */
	public DspmRun run(String... args) throws Exception
	{
		List<String> command = new ArrayList<String>();
		// The child runs on the same Java and class path as the tests.
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("cwms.dspm.Dspm");
		for (String arg : args)
			command.add(arg);
		Process process = new ProcessBuilder(command).directory(folder.toFile())
			.redirectErrorStream(true).start();
		// All output is read before waitFor, so the child never blocks on a full pipe.
		output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		exitCode = process.waitFor();
		return this;
	}

	/** Replaces text in a file of the folder. */
	public void edit(String fileName, String text, String replacement) throws IOException
	{
		Path file = folder.resolve(fileName);
		Files.writeString(file, Files.readString(file).replace(text, replacement));
	}

	/** @return the header and value lines of the record at pathname, or null. */
	public List<String> record(String fileName, String pathname) throws IOException
	{
		File file = folder.resolve(fileName).toFile();
		if (!file.exists())
			return null;
		List<String> lines = Files.readAllLines(file.toPath());
		// The pathname must match a whole line exactly, and the first match is used.
		int start = lines.indexOf(pathname);
		if (start < 0)
			return null;
		int end = start;
		// This expects an "end" line after every record.
		while (!lines.get(end).equals("end"))
			end++;
		// The pathname line and the "end" line are left out.
		return lines.subList(start + 1, end);
	}

	/** @return the values of a time series record. */
	double[] series(String fileName, String pathname) throws IOException
	{
		List<String> lines = record(fileName, pathname);
		// Every line after "values:" must parse as a number, and the record must exist.
		List<String> values = lines.subList(lines.indexOf("values:") + 1, lines.size());
		return values.stream().mapToDouble(Double::parseDouble).toArray();
	}

	/** @return a header value of a record, such as its units. */
	String header(String fileName, String pathname, String key) throws IOException
	{
		for (String line : record(fileName, pathname))
			if (line.startsWith(key + ": "))
				return line.substring(key.length() + 2);
		return null;
	}
}
