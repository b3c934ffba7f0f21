// Stand-in for the library class of this name (the library itself cannot be had): reads the build
// stamp from the manifest of the jar that holds the running program.
package rma.util;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class RMAIO
{
	/**
	 * @return { build, build date }: the jar's Implementation-Title and Implementation-Version,
	 * and its Build-Date; "unknown" for each when the program does not run from a jar.
	 */
	public static String[] getVersionStamp()
	{
		String[] stamp = {"unknown", "unknown"};
		try
		{
			File file = new File(RMAIO.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (file.isFile())
			{
				try (JarFile jar = new JarFile(file))
				{
					Attributes attributes = jar.getManifest().getMainAttributes();
					stamp[0] = attributes.getValue("Implementation-Title") + " "
						+ attributes.getValue("Implementation-Version");
					stamp[1] = attributes.getValue("Build-Date");
				}
			}
		}
		catch (Exception e)
		{
			stamp[1] = "unknown (" + e.getMessage() + ")";
		}
		return stamp;
	}
}
