// Stand-in for the DSS library class of this name (the library itself cannot be had): a record
// pathname of six parts, /A/B/C/D/E/F/.
package hec.heclib.dss;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DSSPathname
{
	private static final Pattern PART = Pattern.compile("(?:^|\\s)([A-Fa-f])=");

	String[] _parts = {"", "", "", "", "", ""};

	public DSSPathname()
	{
	}

	public DSSPathname(String pathname)
	{
		setPathname(pathname);
	}

	/** @return 0 for a pathname of the form /A/B/C/D/E/F/, else -1 and nothing changes. */
	public int setPathname(String pathname)
	{
		String text = pathname == null ? "" : pathname.trim();
		String[] parts = text.split("/", -1);
		if (parts.length != 8 || parts[0].length() > 0 || parts[7].length() > 0)
			return -1;
		for (int i = 0; i < 6; i++)
			_parts[i] = parts[i + 1].trim();
		return 0;
	}

	/** Changes only the parts named in a string such as "A=SHG C=COLD CONTENT". */
	public int setPathnameParts(String partsString)
	{
		String[] parts = parseParts(partsString);
		for (int i = 0; i < 6; i++)
			if (parts[i] != null)
				_parts[i] = parts[i];
		return 0;
	}

	/** @return the six parts named in a string such as "A=x C=y", null for a part not named. */
	static String[] parseParts(String partsString)
	{
		String[] parts = new String[6];
		Matcher m = PART.matcher(partsString == null ? "" : partsString);
		int index = -1;
		int valueStart = 0;
		while (m.find())
		{
			if (index >= 0)
				parts[index] = partsString.substring(valueStart, m.start()).trim();
			index = Character.toUpperCase(m.group(1).charAt(0)) - 'A';
			valueStart = m.end();
		}
		if (index >= 0)
			parts[index] = partsString.substring(valueStart).trim();
		return parts;
	}

	public String pathname()
	{
		return "/" + String.join("/", _parts) + "/";
	}

	public String aPart() {return _parts[0];}
	public String bPart() {return _parts[1];}
	public String cPart() {return _parts[2];}
	public String dPart() {return _parts[3];}
	public String ePart() {return _parts[4];}
	public String fPart() {return _parts[5];}
}
