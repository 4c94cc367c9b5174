package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Class CustomStringParser provides method {@link #handleFormatterString()},
 * which splits {@link #input} into a list of {@link ItemDescriptor}.
 * 
 */

public class CustomStringParser {
	/**
	 * Both states are negative so they can never be confused with a position, which
	 * scanFunctionName only returns as zero or more.
	 */
	private static final int PLAIN_TEXT_STATE = -1000;
	private static final int BRACKET_STATE = -1001;
	private final String input;
	/**
	 * The parser-level expandPlaceholders matches '%' literally, so this prefix has to stay "%"
	 * unless that switch changes with it.
	 */
	private final String prefix = "%";

	/**
	 * Class ItemDescriptor is used for representing string or randomizer
	 * function and its parameters in decompositional form.
	 * 
	 */
	public class ItemDescriptor {
		ItemType type;
		String funcName;
		ArrayList<String> funcParams;
		String constValue;

		public ItemDescriptor(ItemType type, String funcName,
				ArrayList<String> funcParams) {
			this.type = type;
			this.funcName = funcName;
			this.funcParams = funcParams;
		}

		public ItemDescriptor(ItemType type, String tail) {
			this.type = type;
			this.constValue = tail;
		}

		public ItemType getType() {
			return type;
		}

		public String getConstValue() {
			return constValue;
		}

		public String getFuncName() {
			return funcName;
		}

		public ArrayList<String> getFuncParams() {
			return funcParams;
		}

	}

	/**
	 * Class ItemHandler resopnsible to handle a single segment starting with
	 * a prefix. Depending on its content determines the item type, the name
	 * and parameters of the randomizer function and the constant part.
	 * <ul>
	 * <b>consists of:</b>
	 * <li>{@link #type} - type of handling item;</li>
	 * <li>{@link #text} - string to be handled;</li>
	 * <li>{@link #params} - parameters of randomizer function;</li>
	 * <li>{@link #caller} - name of randomizer function;</li>
	 * <li>{@link #extraConst} - value of constant part of handled string.</li>
	 * </ul>
	 */
	private class ItemHandler {
		private final String text;
		private boolean prepared;
		private ItemType type;
		private ArrayList<String> params;
		private StringBuilder caller;
		private String extraConst;

		/**
		 * Fills the {@link #text} and initiates the state field.
		 * 
		 * @param text
		 *            - String which is to be handled.
		 */
		public ItemHandler(String text) {
			// The getters throw until prepare() has run, so prepare() must be called before
			// reading any result.
			prepared = false;
			caller = new StringBuilder("");
			this.text = text;
		}

		public ItemType getType() throws Exception {
			if (prepared == false)
				throw new Exception("Invalid ItemDescriptor state.");
			return type;
		}

		public String getCaller() throws Exception {
			if (prepared == false)
				throw new Exception("Invalid ItemDescriptor state.");
			return caller.toString();
		}

		public ArrayList<String> getParams() throws Exception {
			if (prepared == false)
				throw new Exception("Invalid ItemDescriptor state.");
			return params;
		}

		public String getExtraConst() throws Exception {
			if (prepared == false)
				throw new Exception("Invalid ItemDescriptor state.");
			return extraConst;
		}

		/**
		 * This method extracts function caller name from {@link #text} and
		 * passes it to {@link #caller}.
		 * 
		 * @return position where user defined function name ends or
		 *         {@link CustomStringParser#PLAIN_TEXT_STATE} if the text
		 *         does not start with the prefix, or
		 *         {@link CustomStringParser#BRACKET_STATE} if the prefix is
		 *         directly followed by '('.
		 */
		private int scanFunctionName() {
			// Only letters belong to the name, which stops at the first non-letter. For
			// "%rand(1,2)" the caller is "rand" and 5 is returned.
			if (text.startsWith(prefix) == false)
				return PLAIN_TEXT_STATE;
			if (prefix.length() < text.length()
					&& text.charAt(prefix.length()) == '(')
				return BRACKET_STATE;
			int pos = prefix.length();
			while (pos < text.length() && Character.isLetter(text.charAt(pos))) {
				caller.append(text.charAt(pos));
				pos++;
			}
			return pos;
		}

		/**
		 * This method replaces commas contained between quotes on specified
		 * string with the pattern, thus preventing to interpret them as
		 * parameter separators. Commas outside quotes are passed without
		 * change.
		 * 
		 * @param str
		 *            - string which will be processed.
		 * @param pattern
		 *            - string which will be used for marking quoted commas.
		 * @return string with marked quoted commas and kept parameter
		 *         separators.
		 * @throws Exception
		 */
		private String expandPlaceholders(String str, String pattern)
				throws Exception {
			// ltsh records a pending backslash, which is never copied itself. A following
			// backslash is kept literally. A quoted comma or any ordinary character after it
			// throws. A quoted comma without a backslash becomes the pattern.
			boolean inQuotes = false, ltsh = false;
			StringBuilder strb = new StringBuilder();

			for (int i = 0; i < str.length(); i++) {
				switch (str.charAt(i)) {
				case ',':
					if (inQuotes == false)
						strb.append(str.charAt(i));
					else {
						if (ltsh == true)
							throw new Exception(
									"Incorrect formatting string");
						else
							strb.append(pattern);
					}
					break;

				case '\\':
					if (ltsh == true) {
						strb.append(str.charAt(i));
						ltsh = false;
					} else
						ltsh = true;
					break;

				case '\"':
					if (inQuotes == false) {
						inQuotes = true;
						strb.append(str.charAt(i));
					} else {
						if (ltsh == true)
							strb.append(str.charAt(i));
						else {
							inQuotes = false;
							strb.append(str.charAt(i));
						}
					}
					break;

				default:
					if (ltsh == true)
						throw new Exception(
								"Incorrect formatting string");
					strb.append(str.charAt(i));
					break;
				}

			}

			return strb.toString();
		}

		/**
		 * This method parses the parameters of the randomizer function and
		 * the constant string which may follow the function call.
		 * 
		 * @param pos
		 *            - position where parameters part starts from.
		 * @throws Exception
		 */
		private void parseArguments(int pos) throws Exception {
			// pos is one past the character after the name. Being past the end means the text is
			// only prefix and name, e.g. "%rand", which yields a call with null params.
			if (pos > text.length()) {
				type = ItemType.FuncCall;
				return;
			}
			// Without '(' right after the name, everything from that character on is constant
			// text. For example, "%rand-x" gives caller "rand" and constant "-x".
			int argsEndPos = text.charAt(pos - 1) == '(' ? pos - 1 : -1;
			if (argsEndPos != -1) {
				argsEndPos = findClosingBracket(pos);
				if (argsEndPos == -1)
					throw new Exception("Couldn't find ')' symbol");
			} else {
				type = ItemType.FuncCallPlusStringConstant;
				extraConst = text.substring(pos - 1);
				return;
			}
			String argsRaw = text.substring(pos, argsEndPos).trim();
			// A nested '(' directly after the opening one is rejected.
			if (argsRaw.startsWith("(") == true)
				throw new Exception("Incorrect symbol '"
						+ argsRaw.charAt(0) + "'");
			// Quoted commas are swapped for this marker before splitting and restored after.
			// replaceAll reads it as a regular expression, so it must hold no regex metacharacters
			// and must not occur in the arguments.
			String tmpPattern = new UuidGeneratedValueProvider().getNewValue();
			argsRaw = this.expandPlaceholders(
					argsRaw.substring(0, argsRaw.length()), tmpPattern);
			// "%rand()" gives one empty parameter, because splitting an empty string yields [""].
			// Trailing empty parameters, as in "(a,)", are dropped by split.
			String[] strParams = argsRaw.split(",");
			ArrayList<String> parsedItems = new ArrayList<String>();
			for (String tmp : strParams)
				parsedItems.add(tmp.trim().replaceAll(tmpPattern, ","));
			// Anything after ')' becomes a separate constant part.
			if (argsEndPos == text.length() - 1)
				type = ItemType.FuncCall;
			else {
				type = ItemType.FuncCallPlusStringConstant;
				extraConst = text.substring(argsEndPos + 1);
			}

			params = parsedItems;
		}

		/**
		 * Returns the position of the first ')' outside quotes at or after
		 * the given position, or -1 if there is none.
		 */
		private int findClosingBracket(int from) {
			// A backslash escapes the next character, so \" does not toggle quoting and \) does
			// not close the arguments.
			boolean inQuotes = false, ltsh = false;
			for (int i = from; i < text.length(); i++) {
				char c = text.charAt(i);
				if (ltsh == true)
					ltsh = false;
				else if (c == '\\')
					ltsh = true;
				else if (c == '\"')
					inQuotes = !inQuotes;
				else if (c == ')' && inQuotes == false)
					return i;
			}
			return -1;
		}

		/**
		 * If the text has '(' at the given position, stores the rest of the
		 * text starting there as a constant string.
		 * 
		 * @param pos
		 */
		private void parseStringSuffix(int pos) {
			// For "%(abc" the constant becomes "(abc", with the prefix dropped.
			if (text.charAt(pos) != '(')
				return;
			extraConst = text.substring(pos);
			type = ItemType.StringConstant;
		}

		/**
		 * Determines the type of the handled text and extracts its function
		 * name, parameters and constant part.
		 * 
		 * @throws Exception
		 */
		public void prepare() throws Exception {
			// A segment that is only the prefix is a formatting statement. handleFormatterString
			// pairs these to produce a literal prefix.
			if (text.length() == prefix.length()) {
				type = ItemType.FormattingStatement;
				prepared = true;
				return;
			}
			int ret = scanFunctionName();
			switch (ret) {
			case PLAIN_TEXT_STATE:
				type = ItemType.StringConstant;
				extraConst = text;
				break;
			case BRACKET_STATE:
				parseStringSuffix(prefix.length());
				break;
			default:
				// ret + 1 lets parseArguments test the character at ret as pos - 1.
				parseArguments(ret + 1);
				break;
			}
			prepared = true;
		}
	}

	public enum ItemType {
		StringConstant, FuncCall, FuncCallPlusStringConstant, FormattingStatement
	}

	/***
	 * Constructor for CustomStringParser.
	 * 
	 * @param input
	 *            - the input string to parse.
	 */
	public CustomStringParser(String input) {
		this.input = input;
	}

	/**
	 * This method provides splitting string into segments by {@link #prefix}.
	 * Each segment except possibly the first starts with the prefix. A prefix
	 * directly following another prefix becomes a segment of its own, so that
	 * {@code %%} translates to 1 percent sign in output string.
	 * 
	 * @param inputStr
	 *            - string which will be divided.
	 * @return the array of segments obtained after splitting process.
	 */
	private String[] splitSegments(String inputStr) {
		// For example, "ab%x%%y" gives boundaries [0,2,4,5,7] and segments ["ab","%x","%","%y"].
		// An empty input gives one empty segment.
		List<Integer> prefInd = new ArrayList<Integer>();
		int pos = 0;
		if (inputStr.startsWith(prefix) == false)
			prefInd.add(pos);
		pos = inputStr.indexOf(prefix, pos);
		while (pos != -1) {
			prefInd.add(pos);
			pos = inputStr.indexOf(prefix, pos + 1);
		}
		prefInd.add(inputStr.length());
		String ret[] = new String[prefInd.size() - 1];
		for (int i = 1; i < prefInd.size(); i++) {
			// i != 1 keeps a one-character leading text, such as the "a" in "a%b", from being
			// taken for a lone prefix.
			if (prefInd.get(i) - prefInd.get(i - 1) == prefix.length()
					&& i != 1)
				ret[i - 1] = prefix;
			else
				ret[i - 1] = inputStr.substring(prefInd.get(i - 1),
						prefInd.get(i));
		}
		return ret;
	}

	/**
	 * This method replaces escaped prefixes contained between quotes on
	 * specified string with the pattern, thus preventing to interpret them as
	 * segment starts. Unescaped prefixes between quotes are rejected.
	 * 
	 * @param inputStr
	 *            - string which will be processed.
	 * @param pattern
	 *            - string which will be used for marking escaped prefixes.
	 * @return string with marked escaped prefixes.
	 * @throws Exception
	 */
	private String expandPlaceholders(String inputStr, String pattern)
			throws Exception {
		// A quoted, escaped % becomes the pattern, so splitSegments does not cut there, and
		// handleFormatterString turns it back into %. Backslashes are consumed, and an unescaped %
		// inside quotes throws.
		boolean inQuotes = false, ltsh = false;
		StringBuilder strb = new StringBuilder();

		for (int i = 0; i < inputStr.length(); i++) {
			switch (inputStr.charAt(i)) {
			case '%':
				if (inQuotes == true) {
					if (ltsh == true) {
						strb.append(pattern);
						ltsh = false;
					} else
						throw new Exception(
								"Incorrect '%' usage inside function param.");
				} else
					strb.append(inputStr.charAt(i));
				break;

			case ',':
				if (inQuotes == false)
					strb.append(inputStr.charAt(i));
				else {
					if (ltsh == true)
						throw new Exception(
								"Incorrect formatting string");
					else
						strb.append(inputStr.charAt(i));
				}
				break;

			case '\\':
				if (ltsh == true) {
					strb.append(inputStr.charAt(i));
					ltsh = false;
				} else
					ltsh = true;
				break;

			case '\"':
				if (inQuotes == false) {
					inQuotes = true;
					strb.append(inputStr.charAt(i));
				} else {
					if (ltsh == true) {
						strb.append(inputStr.charAt(i));
						ltsh = false;
					} else {
						inQuotes = false;
						strb.append(inputStr.charAt(i));
					}
				}
				break;

			default:
				if (ltsh == true)
					throw new Exception("Incorrect formatting string");
				strb.append(inputStr.charAt(i));
				break;
			}

		}

		return strb.toString();
	}

	/**
	 * This method splits {@link #input} into a list of {@link ItemDescriptor}.
	 * 
	 * @return the array of {@link ItemDescriptor}.
	 * @throws Exception
	 */
	public ArrayList<ItemDescriptor> handleFormatterString() throws Exception {
		// A bare prefix would otherwise fail later with a less specific message.
		if (input.equals(prefix))
			throw new Exception("Expecting function name.");
		String tmpPattern = new UuidGeneratedValueProvider().getNewValue();

		ArrayList<ItemDescriptor> items = new ArrayList<ItemDescriptor>();
		String[] segments = this
				.splitSegments(this.expandPlaceholders(input, tmpPattern));
		int ind = 0;
		if (segments[ind].startsWith(prefix) == false) {
			items.add(new ItemDescriptor(ItemType.StringConstant, segments[ind]));
			ind++;
		}

		// This flag is set by a lone prefix segment. The next segment is then emitted as literal
		// text with its prefix, so "%%rand" yields the constant "%rand". Two lone prefixes in a
		// row yield one "%".
		boolean formattingCharFlag = false;
		ItemHandler itemHandler;
		for (int i = ind; i < segments.length; i++) {
			itemHandler = new ItemHandler(segments[i].replaceAll(tmpPattern,
					prefix));
			itemHandler.prepare();
			switch (itemHandler.getType()) {
			case StringConstant:
				items.add(new ItemDescriptor(ItemType.StringConstant, itemHandler
						.getExtraConst()));
				if (formattingCharFlag == true)
					formattingCharFlag = !formattingCharFlag;
				break;

			case FuncCall:
				if (formattingCharFlag == true) {
					items.add(new ItemDescriptor(ItemType.StringConstant,
							segments[i].replaceAll(tmpPattern, prefix)));
					formattingCharFlag = !formattingCharFlag;
				} else {
					items.add(new ItemDescriptor(ItemType.FuncCall,
							itemHandler.getCaller(), itemHandler.getParams()));
				}
				break;

			case FuncCallPlusStringConstant:
				if (formattingCharFlag == true) {
					items.add(new ItemDescriptor(ItemType.StringConstant,
							segments[i].replaceAll(tmpPattern, prefix)));
					formattingCharFlag = !formattingCharFlag;
				} else {
					// A call with trailing text becomes two items, with the call first.
					items.add(new ItemDescriptor(ItemType.FuncCall,
							itemHandler.getCaller(), itemHandler.getParams()));
					items.add(new ItemDescriptor(ItemType.StringConstant,
							itemHandler.getExtraConst()));
				}
				break;

			case FormattingStatement:
				if (formattingCharFlag == true)
					items.add(new ItemDescriptor(ItemType.StringConstant, prefix));
				formattingCharFlag = !formattingCharFlag;
				break;

			default:
				throw new Exception("Incorrect parser state.");
			}
		}
		// A lone prefix left unpaired at the end, as in "abc%", is rejected.
		if (formattingCharFlag == true) {
			throw new Exception("Incorrect formatting statement.");
		}
		return items;
	}
}
