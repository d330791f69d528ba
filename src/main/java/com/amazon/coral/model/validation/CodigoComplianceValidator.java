/*
 * A visitor that keeps the ModelIndex given at construction and a class logger. Its handlers for
 * character, list and map models have empty bodies, and every other model kind falls back to
 * AbstractModelVisitor's behaviour, so visiting through it produces no log output or exception of
 * its own.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.CharacterModel;
import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.ModelIndex;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class CodigoComplianceValidator extends AbstractModelVisitor {

    private final Log log = LogFactory
            .getLog(CodigoComplianceValidator.class);

    private ModelIndex index;

    /**
     * Constructor
     * 
     * @param index
     *            model index for lookups.
     */
    public CodigoComplianceValidator(ModelIndex index) {
        this.index = index;
    }

    @Override
    public void onCharacterModel(CharacterModel model) {
    }

    @Override
    public void onListModel(ListModel model) {

    }

    @Override
    public void onMapModel(MapModel model) {

    }
}
