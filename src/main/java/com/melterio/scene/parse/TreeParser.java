/*
 * Builds a forest of TreeNode objects from brace-structured text, read one character at a time.
 * Text between separators ('{', '}', ';', newline or end of input) becomes a token that flushToken
 * attaches under the node on top of the stack. '{' pushes the latest token's node so that later
 * tokens nest under it, '}' pops, and "//" skips the rest of the line. The children of a synthetic
 * root are returned.
 */
package com.melterio.scene.parse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public final class TreeParser
{
	private Reader reader;
	/**
	 * Open parent nodes; entry 0 is the synthetic root and the last entry receives new tokens.
	 */
	private ArrayList stack;
	private TreeNode current;

	private int lineNumber;

	private TreeParser() {
		stack = new ArrayList();
		lineNumber = 1;
	}

	public static List parse(InputStream inputStream) throws IOException {
		TreeParser treeParser = new TreeParser();

		treeParser.stack.clear();
		treeParser.stack.add(new TreeNode("<root>"));
		treeParser.current = null;
		treeParser.lineNumber = 1;

		treeParser.reader = new InputStreamReader(inputStream);

		StringBuilder stringBuilder = new StringBuilder();

		char previousChar = '\0';

		int inComment = 0;
		int readByte;

		for (;;) {
			readByte = treeParser.reader.read();
			char readChar = (char) readByte;

			// Carriage returns are dropped, so CRLF input parses like LF.
			if (readChar == '\r')
				continue;

			// Inside a comment every character up to and including the newline is skipped, but end
			// of input still falls through so that the loop can stop.
			if (inComment != 0 && readByte != -1) {
				if (readChar == '\n') {
					inComment = 0;
				}
				continue;
			}
			if (readChar == '/' && previousChar == '/') {
				// The first slash was already appended, so it is removed before the pending text
				// is flushed.
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				treeParser.flushToken(stringBuilder);
				previousChar = 0;
				inComment = 1;
				continue;
			}
			if ((readByte == -1) || (readChar == '{') || (readChar == '}')
					|| (readChar == '\n') || (readChar == ';')) {
				// Every separator ends the current token; for example "a;b" yields the siblings a
				// and b.
				treeParser.flushToken(stringBuilder);
				// A block with no token before it nests under the enclosing node.
				if (readChar == '{')
					treeParser.stack.add(treeParser.current != null ? treeParser.current
							: treeParser.stack.get(treeParser.stack.size() - 1));
				else if (readChar == '}')
					treeParser.stack.remove(treeParser.stack.size() - 1);
				else if (readChar == '\n') {
					treeParser.lineNumber += 1;
				} else if (readByte == -1)
					break;
				previousChar = '\0';
				continue;
			}
			stringBuilder.append(readChar);
			previousChar = readChar;
		}

		return ((TreeNode) treeParser.stack.get(0)).getChildren();
	}

	private void flushToken(StringBuilder sb) {
		String tokenName = sb.toString().trim();
		if (tokenName.length() > 0) {
			current = new TreeNode(tokenName);
			TreeNode parent = (TreeNode) stack.get(stack.size() - 1);
			parent.addChild(current);
			sb.setLength(0);
		}
	}
}
