package com.amazon.coral.model;

/**
 * Traits identifying structures which were introduced as synthetic constructs that are wrapping the
 * declared inputs. These are actual choices between inputs.
 */
public interface CodigoChoiceTraits extends Traits {

}
