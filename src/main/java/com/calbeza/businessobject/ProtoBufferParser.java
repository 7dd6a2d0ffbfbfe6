package com.calbeza.businessobject;

import com.calbeza.utils.Utils;

import java.util.ArrayList;

import org.apache.http.util.CharArrayBuffer;

/**
 * Scans a byte buffer for 0x3A keys and reads a name plus a key string after each one. Only pairs
 * whose key passes valid_key are collected.
 */
public class ProtoBufferParser {

	byte kEmbeddedMsgKey = 0x3A;
	byte kDataTypeDelimited = 2;
	byte kValueField = 0x3A;
	byte kKeyField = 0x4A;
	byte seoField = 0x62;
	byte slashField = 0x2F;
	byte kKeyField_B = 0x42;


	// keeps track of position when decoding
	int curr_pos;
	/**
	 * A new list replaces this on every parseProto call.
	 */
	public ArrayList<GogglesResult> results = null;

	// given a protocol buffer and its size
	public ArrayList<GogglesResult> parseProto(byte[] protoBytes, int length) {
		results = new ArrayList<GogglesResult>();
		// we're at the start of protoBytes
		int index = 0;
		curr_pos = 0;
		// Any exception, such as a length byte that runs past the array end, ends the scan. The
		// results gathered so far are still returned.
		try{
			while (index < length) {
				// checks if the key is 3A. Indicates beginning of embedded
				// message.
				if (protoBytes[index] == kEmbeddedMsgKey) {
					parse_embedded_msg(protoBytes, index);
					// parse_embedded_msg leaves curr_pos pointing where scanning resumes; index++
					// then steps one past it.
					index = curr_pos;
				}
				index++;
			}
		}catch(Exception e){
			
		}
		return results;
	}

	// sets a new curr_pos
	// and adds result to results
	public void parse_embedded_msg(byte[] protoBytes, int pos) {
		String tracer = null;
		String name = null;
		String url_key = null;
		int name_offset = 0;
		int url_offset = 0;
		int key_offset = 0;

		// temporary outputs
		CharArrayBuffer output;
		
		// For 0x3A the low three bits give wire type 2, a length-delimited field.
		if (get_wire_type(protoBytes[pos]) == kDataTypeDelimited) {
			
			if (protoBytes[pos] == kValueField) {
				
				// The entry is skipped when either of the two bytes after the key is '/' (0x2F).
				if (protoBytes[pos+1]!=slashField && protoBytes[pos+2]!=slashField) {
				 
				// gets number of bytes to copy
				// if protoBytes[pos + 1] is "N", will copy the next N bytes
				name_offset = protoBytes[pos + 1];
				output = new CharArrayBuffer(name_offset);
				output.append(protoBytes, pos + 2, name_offset);
				name = output.substring(0, output.length());

				// next_field_pos gives the position of the next key-value pair
				int next_field_pos = pos + 2 + name_offset; 
				if (protoBytes[next_field_pos] == kKeyField) {
					// gets number of bytes to copy
					url_offset = protoBytes[pos + 3 + name_offset];
					output = new CharArrayBuffer(url_offset);
					// appends all
					output.append(protoBytes, pos + 4 + name_offset, url_offset);
					url_key = output.substring(0, output.length());
					
					// clean name
					name = name.replaceAll("[^a-zA-Z 0-9]+", "").trim();
					// Names with two or fewer non-space characters are dropped. For example, "A B"
					// becomes "AB", length 2.
					int cleanNameLength = name.replace(" ", "").length();
					if (name.equals("") || cleanNameLength <= 2) {
						name = null;
					} else {
						tracer = url_key;
					}

				} else if (protoBytes[next_field_pos] == kKeyField_B) {
					// gets number of bytes to copy
					url_offset = protoBytes[pos + 3 + name_offset];

					if (protoBytes[pos + 4 + name_offset + url_offset] == kKeyField) {

						key_offset = protoBytes[pos + 5 + name_offset + url_offset];
						output = new CharArrayBuffer(key_offset);
						// appends all
						output.append(protoBytes, pos + 6 + name_offset + url_offset, key_offset);
						url_key = output.substring(0, output.length());
						
						// clean name
						name = name.replaceAll("[^a-zA-Z 0-9]+", "").trim();
						int cleanNameLength = name.replace(" ", "").length();
						if (name.equals("") || cleanNameLength <= 2) {
							name = null;
						} else {
							tracer = url_key;
						}
					}
				} else if (protoBytes[next_field_pos] == seoField) {
					// special case when there's seo_url instead of name
					tracer = "name";
					boolean similarImage = name.matches("(?i).*" + "Similar Images" + ".*");
					boolean url = name.matches("(?i).*" + "http" + ".*");
					if (similarImage || url) {
						tracer = null;
					}
					// clean name
					name = name.replaceAll("[^a-zA-Z 0-9]+", "").trim();
					int cleanNameLength = name.replace(" ", "").length();
					if (name.equals("") || cleanNameLength <= 2) {
						tracer = null;
					}
				} else {
					tracer = null;
					name = null;
				}
				}
				else
				{
					name=null;
				}
			} 
		// Only the payload lengths are summed, not the key and length bytes. For example, pos 10,
		// name 5 and url 8 give 23.
		curr_pos = pos + name_offset + url_offset + key_offset;
		} else
			tracer = null;
		if (tracer != null) {
			if (valid_key(tracer)) {
				GogglesResult temp = new GogglesResult();
				temp.setResult(tracer,name);
				results.add(temp);

			}
		}
	}

	/**
	 * Case-insensitive match against the list from Utils.selectParseString(). The list is fetched
	 * again on every call.
	 */
	boolean valid_key(String tracer) {
		ArrayList<String> valueItems = new Utils().selectParseString();
		for (int i = 0; i < valueItems.size(); i++) {
			if (tracer.equalsIgnoreCase(valueItems.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the low three bits, sign-extended from bit 2. For example, 0x3A gives (byte)0x40 >> 5
	 * = 2, while 0x3C gives -128 >> 5 = -4.
	 */
	byte get_wire_type(int key) {
		return (byte) ((byte) (key << 5) >> 5);
	}

}
