package com.rendato.product.primemobile.common.utils;

import com.rendato.product.primemobile.common.ComponentFactory;

import java.util.Vector;

import org.json.custom.JSONException;

/**
 * Turns a text representation of an expression into a JsonCondition expression tree.  Operator 
 * precedence comes from the position of the operator in the array of operators (lower index is 
 * higher precedence).
 */
public class ExpressionParser
{
	/* Text representation of each operator. */
	static String opIn = ComponentFactory.decodeString("");
	static String opIsNull = JSONException.Ja("");
	private static String opNot = ComponentFactory.decodeString("");
	static String opIsNotNull = JSONException.Ja("");
	static String opEquals = ComponentFactory.decodeString("");
	static String opNotEquals = JSONException.Ja("");
	static String opAnd = ComponentFactory.decodeString("");
	static String opOr = JSONException.Ja("");
	static String opGreater = ComponentFactory.decodeString("");
	static String opGreaterOrEqual = JSONException.Ja("");
	static String opLess = ComponentFactory.decodeString("");
	static String opLessOrEqual = JSONException.Ja("");
	static String nullLiteral = ComponentFactory.decodeString("");
	
	/**
	 * Array of splitter tokens in the order they are performed in.  The order they are performed in 
	 * is important to how they are interpreted.
	 */
	private static String[] splitTokens = new String[]{JSONException.Ja(""),  ComponentFactory.decodeString(""),
		JSONException.Ja(""), ComponentFactory.decodeString(""), JSONException.Ja(""), ComponentFactory.decodeString(""), JSONException.Ja(""), ComponentFactory.decodeString("")};
	
	/**
	 * Array of operator keywords.  The position of a keyword gives its precedence and is used to 
	 * convert a string into the appropriate operator.
	 */
	private static String[] keywords = new String[]
	{
		opIn, opIsNull, opNot, opGreater, opGreaterOrEqual, opLess, opLessOrEqual, opEquals,
		opNotEquals, opAnd, opOr
	};


	/**
	 * Given the expression string, this method will split it into smaller pieces to be used
	 * in determining the operator and operands of this expression.
	 * This will also deal with nested expressions by dealing with any '(' and ')' characters.
	 * Each parenthesized part and the text following it are returned as separate elements of a 
	 * vector to be further split apart and interpreted by parseTokens().
	 * Note that this will deal with any levels of nested parenthesis in the expression.
	 * The only caveat is that it must be correctly formatted with parentheses ('(' and ')').
	 * 
	 * @param strExpression The expression to be checked and split apart if needed
	 * @param startNestingToken The start token for nesting
	 * @param endNestingToken The end token for nesting
	 * @return A Vector which may or may not contain any parenthesis expressions.
	 */
	private static Vector splitTopLevel(String strExpression, char startNestingToken, char endNestingToken)
	{
		String expression = strExpression.trim();

		Vector v = new Vector();
		int index = expression.indexOf(startNestingToken);
		int lastIndex = -1;

		// if no paren's, then we're done.
		if (index == -1)
		{
			v.addElement(expression);
			return v;
		}
		if (index > 0)
		{
			String leftString = expression.substring(0, index);
			v.addElement(leftString);
		}

		while (index != -1 && index != expression.length())
		{ 
			lastIndex = index; // just to test later on
			index = (startNestingToken == endNestingToken) ?
					indexOfChar(endNestingToken, expression, index+1) :
							findMatchingParen(startNestingToken, endNestingToken, expression, index+1);

					// find the matching closing paren.
					if (index == -1)
					{
						index = expression.length() - 1;
					}
					index++; // put past closing paren.
					// skip anything in parens.
					String parenSubstring = expression.substring(lastIndex, index);
					v.addElement(parenSubstring); // we can assume that this might be legit.
					lastIndex = index; // this is where the next element starts (might be +1)
					index = expression.indexOf(JSONException.Ja(""), index);
					if (index == -1)
					{
						index = expression.length(); // just add the rest
					}
					if (lastIndex != index)
					{
						String restSubstring = expression.substring(lastIndex, index);
						v.addElement(restSubstring);
					}
		}
		return v;
	}

	/**
	 * Parse the tokens of the expression into a condition tree.  
	 * The different pieces of an expression are in the following order:
	 *		{variable}* <operator> {value}
	 *		See {@link #splitTopLevel(String, char, char)} for how the tokens are created.
	 * 
	 * @param lpsz The left operand parsed so far, or null.
	 * @param inOperator The operator parsed so far, or null.
	 * @param enumerator The remaining tokens of the expression.
	 * @return The parsed JsonCondition object.
	 */
	private static JsonCondition parseTokens(Object lpsz, String inOperator, ElementCursor enumerator) throws Exception
	{
		Object leftPart = lpsz;
		Object rightPart = null;
		String operator = inOperator;
		while(enumerator.hasMore())
		{
			String token = enumerator.next();
			if (leftPart == null)
			{
				leftPart = token;
				continue;
			}
			else if (operator == null)
			{
				int index = indexOfKeyword(token);
				if (index == -1)
				{
					throw new Exception(ComponentFactory.decodeString("") + token);
				}
				if (enumerator.hasMore())
				{
					String operatorStr = token + enumerator.next();
					int index2 = indexOfKeyword(operatorStr);
					if (index2 == -1)
					{
						enumerator.rewind(1);
					}
					else
					{
						// treat as two symbol.
						index = index2;
					}
				}
				operator = keywords[index];
				continue;
			} 
			else if (opIsNull.equals(operator))
			{
				// handle operator before operand pattern
				int index = indexOfKeyword(token);
				if (index != -1)
				{
					String patternOperator = keywords[index];
					if (opNot.equals(patternOperator))
					{
						operator = opIsNotNull;
						continue;
					}
					else
					{
						throw new Exception(JSONException.Ja("") + opIsNull + ComponentFactory.decodeString("")
								+ token + JSONException.Ja(""));
					}
				}
			}

			int index = indexOfKeyword(token);
			if (index != -1)
			{
				throw new Exception(ComponentFactory.decodeString("") + operator + JSONException.Ja("") + token + ComponentFactory.decodeString(""));
			}
			if (!enumerator.hasMore())  // e.g., a conditional statement ending in an operand.
			{
				rightPart = token;
				break;
			}
			String next = enumerator.next();
			index = indexOfKeyword(next);
			if (index == -1)
			{
				throw new Exception(JSONException.Ja("") + next);
			}
			else if (indexOfKeyword(operator) <= index)
			{
				enumerator.rewind(1);
				return parseTokens(new JsonCondition(leftPart, operator, token), null, enumerator);
				// keep grouping right-hand side.
			}
			// continue with right-hand side.
			enumerator.rewind(2);
			rightPart = parseTokenStream(enumerator);
		}
		if (leftPart == null)
		{
			throw new Exception(ComponentFactory.decodeString(""));
		}
		if (operator == null)
		{
			throw new Exception(JSONException.Ja(""));
		}
		if (rightPart == null)
		{
			throw new Exception(ComponentFactory.decodeString("") + operator);
		}

		return new JsonCondition(leftPart, operator, rightPart);
	}

	/**
	 * Used as the routine that calls the splitTopLevel method to break apart the expression string
	 * into smaller substrings that will be evaluated in the parse routine.  Also, keeps tracks
	 * of the expression splits so it can be evaluated as part of the original string.
	 * @param expression The expression string 
	 * @param leftParen The character representing the left parenthesis for nesting.
	 * @param rightParen The character representing the right parenthesis for nesting.
	 * @return enumerator The list of parsed expressions.
	 */
	static ElementCursor tokenize(String expression, char leftParen, char rightParen)
	{
		Vector v = splitTopLevel(expression, leftParen, rightParen);
		for (int j = 0; j < splitTokens.length; j++)
		{
			for (int i = 0; i < v.size(); i++)
			{
				String curent = (String)v.elementAt(i);
				int length = curent.length();
				if (curent.charAt(0) == leftParen && curent.charAt(length-1) == rightParen)
				{
					continue; // don't test parenthesized elements.
				}
				String[] parts = splitAround(curent, splitTokens[j], (j != 0 && j != 1));
				if (parts != null)
				{
					if (parts.length > 0) 
					{
						v.setElementAt(parts[0], i);
						i++;
						for (int k = 1; k < parts.length; k++)
						{
							v.insertElementAt(parts[k], i++);
						}
						i--;
					}
				}
				else // no such token.
				{
					v.setElementAt(curent.trim(), i);
				}
			}
		}
		return new ElementCursor(v);
	}

	private static ElementCursor tokenizeParens(String expression)
	{
		return tokenize(expression, '(', ')');
	}

	/**
	 * Given a string expression, this method segments the string with respect to any parentheses.
	 * Each segment will then be parsed to identify the operators and the operands as a tree 
	 * which will then be used to evaluate the expression.
	 * 
	 * @param expression the expression to be parsed
	 * @return the tree used to evaluate the expression
	 */
	public static JsonCondition parseExpression(String expression) throws Exception
	{
		if (expression == null || expression.length() == 0)
		{
			return null;
		}
		return parseTokenStream(tokenizeParens(expression));
	}

	private static int indexOfKeyword(String keyword)
	{
		for (int i = 0; i < keywords.length; i++)
		{
			if (keywords[i].equalsIgnoreCase(keyword))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Parses complicated expression involving parenthesis.
	 * @param e An enumeration of tokens.
	 * @return the expression
	 * @throws Exception On parserErrors.
	 */
	private static JsonCondition parseTokenStream(ElementCursor e) throws Exception
	{
		return parseTokens(null, null, e);
	}

	private static int indexOfChar(char character, String expression, int startIndex)
	{
		for (int i = startIndex; i < expression.length(); i++)
		{
			if (expression.charAt(i) == character)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Breaks up a string around a delimeter.
	 * @param buffer to split.
	 * @param delimeter to break apart with.
	 * @param keepToken wheather to keep the delimetered or not.
	 * @return The segments separated by the delimeter.
	 */
	private static String[] splitAround(String buffer, String delimeter, boolean keepToken)
	{
		if (buffer == null)
		{
			throw new NullPointerException(ComponentFactory.decodeString(""));
		}
		if (delimeter.length() <= 0 || delimeter == null)
		{
			throw new NullPointerException(JSONException.Ja(""));
		}
		if (buffer.equals(delimeter))
		{
			return keepToken ? null : new String[0];
		}
		int total = 0;
		String current = buffer;
		boolean startsWith = false;
		if (!keepToken && current.startsWith(delimeter))
		{
			startsWith = true;
			current = current.substring(delimeter.length());
		}
		int end = 0;
		while (true)
		{
			int index = current.indexOf(delimeter, end);

			if (index == -1)
			{
				break;  // no more tokens.
			}
			total++;
			if (keepToken)
			{
				total++;
			}
			end = index + delimeter.length();
		}
		if (end != current.length())
		{
			total++;  // the last token.
		}
		if (total <= 1 && !startsWith)  // only one string with no split. 
		{
			return null;
		}
		String[] strArray = new String[total];
		int i = 0, offs = 0;
		while (true)
		{
			int index = current.indexOf(delimeter, offs);
			if (index == -1)
			{
				break;
			}
			strArray[i++] = current.substring(offs, index);
			if (keepToken)
			{
				strArray[i++] = delimeter;
			}
			offs = index + delimeter.length();
		}
		if (strArray[total-1] == null)
		{
			strArray[total-1] = current.substring(offs);
		}
		return strArray;
	}

	private static int findMatchingParen(char comparing, char next, String buffer, int startFrom)
	{
		int nestingLevel = 0;
		for (int i = startFrom; i < buffer.length(); i++)
		{
			if (buffer.charAt(i) == '\'')
			{
				i = indexOfChar('\'', buffer, i + 1);
				if (i == -1)
				{
					return -1;
				}
			}
			if (buffer.charAt(i) == comparing)
			{
				nestingLevel++;
			}
			else if (buffer.charAt(i) == next)
			{
				nestingLevel--;
			}
			if (nestingLevel == -1)
			{
				return i;
			}
		}
		return -1; // none found.
	}
}
