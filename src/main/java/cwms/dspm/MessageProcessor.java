package cwms.dspm;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
    Sets an output stream for messages sent directly with printMessage()
    or printError().
 */
public class MessageProcessor
{
	static PrintStream _out = System.out;

	/**
	    Print an error. 
	    @param message error message to print.
	    @return none.
	 */
	public static void printError(String message)
	{
		_out.println("DSPM Error: " + message);
	}
	
	/**
	    Print a straight message.
	    @param message text to print.
	    @return none.
	 */
	public static void printMessage(String message)
	{
		_out.println(message);
	}

	/**
	    Print a note.
	    @param message text to print.
	    @return none.
	 */
	public static void printNote(String message)
	{
		_out.println("DSPM Note: " + message);
	}

	/**
	    Print a warning.
	    @param message text to print.
	    @return none.
	 */
	public static void printWarning(String message)
	{
		_out.println("DSPM Warning: " + message);
	}

	/**
	    Print a formatted message for a fixme.
	    @param message text to print.
	    @return none.
	 */
	public static void printToDo(String message)
	{
		_out.println("** TO DO ** " + message);
	}

	/**
	    Send error messages to a file, rather than the command window.
	    The print...() messages are directed here.
	    @param filename file to send output to.
	    @return none.
	 */
	public static void setOutputFile(String filename)
	{

		// Standard output is only flushed, never closed. A previous output file is closed before
		// it is replaced.
		if (_out == System.out)
			System.out.flush();
		else
			closeOutputFile();

		try
		{
			// With autoflush on, messages reach the file even if the program ends without closing
			// it.
			_out = new PrintStream(new FileOutputStream(filename), true);
		} 
		catch (IOException ioe) 
		{
			System.out.println("DSPM Error: Cannot open output file: " + filename);
			// If the file cannot be opened, output falls back to the console and no error is
			// passed to the caller.
			_out = System.out;
		}
	}
	
	/**
	    Start using the standard io stream. The current output stream
	    is closed, as needed.
	    @param none.
	    @return none.
	 */
	public static void closeOutputFile()
	{
		if (_out != System.out)
		{
			_out.close();
			_out = System.out;
		}
	}

}
