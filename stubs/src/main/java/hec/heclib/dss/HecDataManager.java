// Stand-in for the DSS library class of this name (the library itself cannot be had). A "DSS
// file" here is a plain text file of records, each a pathname line, "key: value" lines, and the
// values between "values:" and "end" (the README gives the format). This class holds the file
// name and pathname of a record and reads, writes and searches the records of a file. It prints
// one line for each record it reads or writes, to standard output or to the message file.
package hec.heclib.dss;

import hec.heclib.util.HecTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HecDataManager
{
	/** One record of a store file. */
	protected static class Record
	{
		public String pathname;
		public Map<String, String> header = new LinkedHashMap<String, String>();
		public List<String> values = new ArrayList<String>();

		public Record(String pathname, String type)
		{
			this.pathname = pathname;
			header.put("type", type);
		}

		/** @return the header value of key, "" when the record has none. */
		public String get(String key)
		{
			String value = header.get(key);
			return value == null ? "" : value;
		}
	}

	private static String _program = "";
	private static PrintStream _messages = System.out;
	private static final Map<String, List<Record>> _files = new HashMap<String, List<Record>>();
	private static final Map<String, String> _stamps = new HashMap<String, String>();

	protected String _fileName = "";
	protected DSSPathname _path = new DSSPathname();
	protected int _localUnitSystem = 0;

	public HecDataManager()
	{
	}

	public HecDataManager(String fileName)
	{
		setDSSFileName(fileName);
	}

	/** Sets a library setting; "PROGRAM" names the program that writes the records. */
	public static void zset(String parameter, String value, int number)
	{
		if (parameter.equalsIgnoreCase("PROGRAM"))
			_program = value;
	}

	/** Sends the store's messages to a file instead of standard output. */
	public static void setMessageFile(String fileName)
	{
		try
		{
			_messages = new PrintStream(new FileOutputStream(fileName), true);
		}
		catch (IOException e)
		{
			System.out.println("DSS: cannot open message file \"" + fileName + "\"");
		}
	}

	protected static void message(String text)
	{
		_messages.println("DSS: " + text);
	}

	public String DSSFileName()
	{
		return _fileName;
	}

	/** The file is created when a record is first written to it. @return 0. */
	public int setDSSFileName(String fileName)
	{
		_fileName = fileName == null ? "" : fileName;
		return 0;
	}

	/**
	 * The open flag is ignored in this stub, while the library opens the file.
	 */
	public int setDSSFileName(String fileName, boolean open)
	{
		return setDSSFileName(fileName);
	}

	public String pathname() {return _path.pathname();}
	public int setPathname(String pathname) {return _path.setPathname(pathname);}
	public int setPathnameParts(String parts) {return _path.setPathnameParts(parts);}
	public String aPart() {return _path.aPart();}
	public String bPart() {return _path.bPart();}
	public String cPart() {return _path.cPart();}
	public String dPart() {return _path.dPart();}
	public String ePart() {return _path.ePart();}
	public String fPart() {return _path.fPart();}
	public void setBPart(String part) {_path._parts[1] = part.trim();}
	public void setCPart(String part) {_path._parts[2] = part.trim();}
	public void setDPart(String part) {_path._parts[3] = part.trim();}
	public void setEPart(String part) {_path._parts[4] = part.trim();}
	public void setFPart(String part) {_path._parts[5] = part.trim();}

	public int localUnitSystem()
	{
		return _localUnitSystem;
	}

	/**
	 * Lists the pathnames whose named parts match, ignoring case, for a string such as
	 * "A=SHG B=EXAMPLE C=PRECIP F=OBS"; a part left out or empty matches any.
	 * @return the number of pathnames found.
	 */
	public int searchDSSPaths(String partsString, Vector pathnameList)
	{
		return search(DSSPathname.parseParts(partsString), pathnameList);
	}

	public int searchDSSCatalog(String a, String b, String c, String d, String e, String f,
		Vector pathnameList)
	{
		return search(new String[] {a, b, c, d, e, f}, pathnameList);
	}

	@SuppressWarnings("unchecked")
	private int search(String[] parts, Vector pathnameList)
	{
		int count = 0;
		for (Record record : records())
		{
			DSSPathname path = new DSSPathname(record.pathname);
			boolean match = true;
			for (int i = 0; i < 6; i++)
				if (parts[i] != null && parts[i].trim().length() > 0
					&& !parts[i].trim().equalsIgnoreCase(path._parts[i]))
					match = false;
			if (match)
			{
				pathnameList.add(record.pathname);
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the pathname to compare by: in upper case, and with a D or E time such as
	 * 01JAN2020:0000 written as 31DEC2019:2400.
	 */
	private static String key(String pathname)
	{
		DSSPathname path = new DSSPathname(pathname);
		for (int i = 3; i < 5; i++)
		{
			String[] dateTime = path._parts[i].split(":");
			HecTime time = new HecTime();
			if (dateTime.length == 2 && time.set(dateTime[0], dateTime[1]) == 0)
				path._parts[i] = time.date() + ":" + time.time();
		}
		return path.pathname().toUpperCase();
	}

	/** @return the records of this file, read again when the file has changed. */
	protected List<Record> records()
	{
		File file = new File(_fileName).getAbsoluteFile();
		String name = file.getPath();
		String stamp = file.lastModified() + ":" + file.length();
		if (!_files.containsKey(name) || !stamp.equals(_stamps.get(name)))
		{
			_files.put(name, parse(file));
			_stamps.put(name, stamp);
		}
		return _files.get(name);
	}

	private static List<Record> parse(File file)
	{
		List<Record> records = new ArrayList<Record>();
		if (!file.isFile())
			return records;
		List<String> lines;
		try
		{
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			message("cannot read file \"" + file + "\": " + e.getMessage());
			return records;
		}
		Record record = null;
		boolean inValues = false;
		for (String text : lines)
		{
			String line = text.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			if (inValues && line.equalsIgnoreCase("end"))
				inValues = false;
			else if (inValues)
				record.values.add(line);
			else if (line.startsWith("/"))
			{
				record = new Record(line, "");
				records.add(record);
			}
			else if (record != null && line.equalsIgnoreCase("values:"))
				inValues = true;
			else if (record != null && line.indexOf(':') > 0)
				record.header.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(),
					line.substring(line.indexOf(':') + 1).trim());
		}
		return records;
	}

	/** @return the record at pathname, or null when this file holds none. */
	protected Record readRecord(String pathname)
	{
		for (Record record : records())
		{
			if (key(record.pathname).equals(key(pathname)))
			{
				message("read " + record.pathname + " from " + _fileName);
				return record;
			}
		}
		message("no record " + pathname + " in " + _fileName);
		return null;
	}

	/** Writes a record, replacing one with the same pathname, and rewrites the file. @return 0, or -1. */
	protected int writeRecord(Record record)
	{
		record.header.put("program", _program);
		List<Record> records = records();
		int index = records.size();
		for (int i = 0; i < records.size(); i++)
			if (key(records.get(i).pathname).equals(key(record.pathname)))
				index = i;
		if (index < records.size())
			records.set(index, record);
		else
			records.add(record);
		StringBuilder text = new StringBuilder("# DSS stand-in store: one record per pathname\n");
		for (Record each : records)
		{
			text.append('\n').append(each.pathname).append('\n');
			for (Map.Entry<String, String> entry : each.header.entrySet())
				text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
			text.append("values:\n");
			for (String line : each.values)
				text.append(line).append('\n');
			text.append("end\n");
		}
		File file = new File(_fileName).getAbsoluteFile();
		try
		{
			Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			message("cannot write " + record.pathname + " to " + _fileName + ": " + e);
			_files.remove(file.getPath());
			return -1;
		}
		_stamps.put(file.getPath(), file.lastModified() + ":" + file.length());
		message("wrote " + record.pathname + " to " + _fileName);
		return 0;
	}
}
