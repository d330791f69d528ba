/*
 * Holds an operation's input and output model ids and a set of error model ids, and dispatches to
 * a visitor's operation callback. Input and output start as Id.NONE and every setter rejects null,
 * so equals can call getInput() and getOutput() without null checks. Equality compares input,
 * output and the error sets, then defers to the base model check.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.OperationModel;

import java.util.HashSet;

public class BasicOperationModel extends BasicModel implements OperationModel {
	private Id input;
	private Id output;
	/**
	 * Because this is a HashSet, adding the same error id twice keeps a single entry.
	 */
	private final HashSet<Id> errors;

	public BasicOperationModel() {
		super(OperationModel.class);
		this.input = Id.NONE;
		this.output = Id.NONE;
		this.errors = new HashSet<Id>();
	}

	@Override
	public Id getInput() {
		return input;
	}

	public void setInput(final Id input) {
		if (input == null) {
			throw new IllegalArgumentException();
		}

		this.input = input;
	}

	@Override
	public Id getOutput() {
		return output;
	}

	public void setOutput(final Id output) {
		if (output == null) {
			throw new IllegalArgumentException();
		}

		this.output = output;
	}

	@Override
	public Iterable<Id> getErrors() {
		return errors;
	}

	public void addError(final Id error) {
		if (error == null) {
			throw new IllegalArgumentException();
		}

		errors.add(error);
	}

	@Override
	public void accept(final ModelVisitor visitor) {
		visitor.onOperationModel(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof OperationModel) {
			final OperationModel op = (OperationModel) o;

			if (getInput().equals(op.getInput()) && getOutput().equals(op.getOutput())) {
				// Both error lists are copied into sets so that order and repeats in the other
				// model's Iterable do not matter; for example, errors [A, B] and [B, A, A] compare
				// equal.
				final HashSet<Id> ids0 = new HashSet<Id>();
				final HashSet<Id> ids1 = new HashSet<Id>();

				for (Id id : getErrors()) {
					ids0.add(id);
				}

				for (Id id : op.getErrors()) {
					ids1.add(id);
				}

				if (ids0.equals(ids1)) {
					result = super.equals(o);
				}
			}
		}

		return result;
	}
}
