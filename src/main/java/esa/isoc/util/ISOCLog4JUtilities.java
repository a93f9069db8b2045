package esa.isoc.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.net.SMTPAppender;

/**
 * Utility methods for log4j.
 * 
 * 
 */
public abstract class ISOCLog4JUtilities {

	/**
	 * Adapt a given Log4j Appender with the values defined in a Map. Every
	 * name in the Map, surrounded by curly brackets, is used as a regexp to
	 * replace placeholders in subject lines or filenames.
	 * 
	 * Example of a template value for a Map entry MyProperty=Test:
	 * 
	 * <pre>
	 * 
	 * This template {MyProperty} will result in 
	 * This template Test
	 * </pre>
	 * 
	 * @param appender
	 *            Log4j Appender to be adapted
	 * @param replacementMap
	 *            Map with name-value pairs to replace. The names will be used
	 *            as patterns. Due to the internal use of strings for
	 *            replacement, values will be interpreted as classes of
	 *            {@link String}
	 */
	public static void adaptAppender(Appender appender, Map<?, String> replacementMap) {
		// A null appender or map leaves everything unchanged. This also covers names that
		// getAppender cannot resolve.
		if (null == appender || null == replacementMap)
			return;

		// Both type checks run independently, so an appender that is of both types gets both
		// adaptations.
		if (appender instanceof SMTPAppender) {
			adaptSMTPAppender((SMTPAppender) appender, replacementMap);
		}

		if (appender instanceof FileAppender) {
			adaptFileAppender((FileAppender) appender, replacementMap);
		}
	}

	private static void adaptFileAppender(FileAppender fileAppender, Map<?, String> replacementMap) {
		String file = fileAppender.getFile();
		if (null == file)
			return;

		file = replacePlaceholders(file, replacementMap);
		// The appender is reactivated only when the name actually changed, since activateOptions
		// makes the FileAppender open the file again.
		if (!file.equals(fileAppender.getFile())) {
			fileAppender.setFile(file);
			fileAppender.activateOptions();
		}
	}

	private static String replacePlaceholders(String file, Map<?, String> replacementMap) {
		String result = file;
		for (Iterator<?> i = replacementMap.keySet().iterator(); i.hasNext();) {
			Object keyObject = i.next();
			// Keys that are not Strings, and entries with null values, are skipped, so their
			// placeholders stay in the text.
			if (keyObject instanceof String) {
				String key = (String) keyObject;
				String replacement = replacementMap.get(key);
				if (null != replacement) {
					// Key and value are taken literally. Example: key "host", value "a1" turns
					// "log-{host}.txt" into "log-a1.txt".
					result = result.replace("{" + key + "}", replacement);
				}
			}
		}
		return result;
	}

	/**
	 * Replace placeholders in the subject line of an SMTPAppender.
	 * 
	 * @param emailAppender
	 *            SMTPAppender whose subject line is adapted.
	 * @param replacementMap
	 *            Map with values to be used for replacing placeholders
	 */
	public static void adaptSMTPAppender(SMTPAppender emailAppender, Map<?, String> replacementMap) {

		String subject = emailAppender.getSubject();
		if (null == subject)
			return;

		subject = replacePlaceholders(subject, replacementMap);

		// As with files, the appender is reactivated only when the subject changed.
		if (!subject.equals(emailAppender.getSubject())) {
			emailAppender.setSubject(subject);
			emailAppender.activateOptions();
		}

	}

	/**
	 * Convenience function to adapt a comma-separated list of Appender names.
	 * 
	 * @param namesAsString
	 *            Comma-separated list of Appender names that can be retrieved.
	 * @param replacementMap
	 *            Map with values to be used for replacing placeholders
	 * @see #adaptAppender(Appender, Map)
	 */
	public static void adaptAppenders(String namesAsString, Map<?, String> replacementMap) {
		if (null == namesAsString)
			return;

		String[] appenderNames = namesAsString.split(",");
		for (int nameIndex = 0; nameIndex < appenderNames.length; nameIndex++) {
			// Names are trimmed, so "A, B" works. Unknown names return null and are skipped.
			Appender appender = Logger.getRootLogger().getAppender(appenderNames[nameIndex].trim());
			adaptAppender(appender, replacementMap);
		}
	}

	/**
	 * Iterate over all {@link Appender}s in a list and adapt them.
	 * 
	 * @param appenders
	 *            List of Appender
	 * @param replacementMap
	 *            Map of replacements
	 */
	public static void adaptAppenders(List<Appender> appenders, Map<?, String> replacementMap) {
		if (null == appenders)
			return;
		adaptAppenders(appenders.iterator(), replacementMap);
	}

	/**
	 * Iterator over all {@link Appender}s of a given iterator and adapt them.
	 * 
	 * @param appenders
	 *            Iterator of Appender
	 * @param replacementMap
	 *            Map of replacements
	 */
	public static void adaptAppenders(Iterator<Appender> appenders, Map<?, String> replacementMap) {
		if (null == appenders)
			return;
		while (appenders.hasNext()) {
			Appender app = appenders.next();
			// Null entries are skipped rather than aborting the loop.
			if (null != app)
				adaptAppender(app, replacementMap);
		}
	}

	/**
	 * Iterate over all Appenders and adapt them.
	 * 
	 * @param appenders
	 *            Enumeration of Appender
	 * @param replacementMap
	 *            Map of replacements
	 */
	private static void adaptAppenders(Enumeration<?> appenders, Map<?, String> replacementMap) {
		if (null == appenders)
			return;

		while (appenders.hasMoreElements()) {
			// Every element must be an Appender or the cast throws ClassCastException.
			adaptAppender((Appender) appenders.nextElement(), replacementMap);
		}
	}

	/**
	 * Adapt all Appenders in the current Logger path.
	 * 
	 * @param replacementMap
	 *            Map of replacements
	 */
	public static void adaptAllAppenders(Map<?, String> replacementMap) {
		// Only appenders attached directly to the root logger are adapted.
		adaptAppenders(Logger.getRootLogger().getAllAppenders(), replacementMap);
	}

}
