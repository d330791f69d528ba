/*
 * Drains the owning QueryReader's PipeReader into a Query, sending the first row to processHeader
 * and each later row to processRow until get returns null.
 */
package com.amazon.kindle.cmsold.api;

import com.amazon.kindle.cms.ipc.QueryRow;

import java.io.IOException;

final class QueryReader$1 implements Runnable {
    @Override
    public final void run() {
        try {
            QueryRow row = this.m_owner.m_reader.get();
            // An empty stream calls neither callback.
            if (row == null) {
                return;
            }

            m_query.processHeader(row);

            for (;;) {
                row = this.m_owner.m_reader.get();
                if (row == null) {
                    break;
                }
                m_query.processRow(row);
            }
        } catch (IOException ex) {
            // run cannot throw checked exceptions, so I/O failures surface unchecked.
            throw new RuntimeException(ex);
        }
    }

  final QueryReader m_owner;
  final QueryReader.Query m_query;

  QueryReader$1(QueryReader owner, QueryReader.Query query) {
    this.m_owner = owner;
    this.m_query = query;
  }
}
