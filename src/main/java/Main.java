import java.io.IOException;

import ro.ixsanix.utils.FileUtils;

public class Main
{
	public static void main(String[] args)
	{
		try
		{
			String content = FileUtils.readFileToString("products.xml");
			// Every ampersand is replaced, so entities already written as "&amp;" become
			// "&amp;amp;"; running this twice escapes the file twice.
			content = content.replaceAll("&", "&amp;");
			FileUtils.writeTextToFile("products.xml", content);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
