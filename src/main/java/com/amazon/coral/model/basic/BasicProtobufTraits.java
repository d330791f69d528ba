/*
 * Protobuf traits holding a schema string that is "" by default and never null, because the setter
 * rejects null. equals compares schemas with String.equals and then defers to the base check of
 * target and traits type, so a ProtobufTraits that does not extend BasicTraits never matches.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.ProtobufTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicProtobufTraits extends BasicTraits implements ProtobufTraits {
	private String schema;

	public BasicProtobufTraits() {
		super(ProtobufTraits.class);
		this.schema = "";
	}

	public void setSchema(final String schema) {
		if (schema == null) {
			throw new IllegalArgumentException();
		}

		this.schema = schema;
	}

	@Override
	public String getSchema() {
		return schema;
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onProtobufTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof ProtobufTraits) {
			final ProtobufTraits other = (ProtobufTraits) o;

			if (getSchema().equals(other.getSchema())) {
				result = super.equals(o);
			}
		}

		return result;
	}
}
