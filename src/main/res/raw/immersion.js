// Reading view: no page is transformed for reading.
